// Stand-in for the Spring Integration model: a router.
package com.intellij.spring.integration.model.xml.core;

import com.intellij.util.xml.DomElement;

public interface CommonRouter extends DomElement {
}
