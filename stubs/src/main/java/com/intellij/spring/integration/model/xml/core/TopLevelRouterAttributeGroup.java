// Stand-in for the Spring Integration model: the attributes of a top-level router.
package com.intellij.spring.integration.model.xml.core;

import com.intellij.util.xml.DomElement;

public interface TopLevelRouterAttributeGroup extends DomElement {
}
