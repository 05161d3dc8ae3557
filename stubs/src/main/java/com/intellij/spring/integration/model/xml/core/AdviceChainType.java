// Stand-in for the Spring Integration model: an advice chain.
package com.intellij.spring.integration.model.xml.core;

import com.intellij.util.xml.DomElement;

public interface AdviceChainType extends DomElement {
}
