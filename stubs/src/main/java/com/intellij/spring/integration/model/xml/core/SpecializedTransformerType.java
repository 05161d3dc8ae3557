// Stand-in for the Spring Integration model: a specialized transformer.
package com.intellij.spring.integration.model.xml.core;

import com.intellij.util.xml.DomElement;

public interface SpecializedTransformerType extends DomElement {
}
