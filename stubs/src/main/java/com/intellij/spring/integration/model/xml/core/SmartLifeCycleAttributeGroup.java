// Stand-in for the Spring Integration model: the lifecycle attributes.
package com.intellij.spring.integration.model.xml.core;

import com.intellij.util.xml.DomElement;

public interface SmartLifeCycleAttributeGroup extends DomElement {
}
