// Stand-in for the Spring Integration model: a scatter-gather.
package com.intellij.spring.integration.model.xml.core;

import com.intellij.util.xml.DomElement;

public interface ScatterGatherType extends DomElement {
}
