// Stand-in for the Spring Integration model: a router type.
package com.intellij.spring.integration.model.xml.core;

import com.intellij.util.xml.DomElement;

public interface AbstractRouterType extends DomElement {
}
