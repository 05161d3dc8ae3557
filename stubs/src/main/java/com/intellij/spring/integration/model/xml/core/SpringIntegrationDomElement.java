// Stand-in for the Spring Integration model: an element of the core namespace.
package com.intellij.spring.integration.model.xml.core;

import com.intellij.util.xml.DomElement;

public interface SpringIntegrationDomElement extends DomElement {
}
