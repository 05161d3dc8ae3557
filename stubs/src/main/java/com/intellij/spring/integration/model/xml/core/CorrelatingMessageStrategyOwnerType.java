// Stand-in for the Spring Integration model: an owner of a correlation strategy.
package com.intellij.spring.integration.model.xml.core;

import com.intellij.util.xml.DomElement;

public interface CorrelatingMessageStrategyOwnerType extends DomElement {
}
