// Stand-in for the Spring Integration model: a <header> element of an adapter.
package com.intellij.spring.integration.model.xml.core;

import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.GenericAttributeValue;

public interface HeaderSubElement extends DomElement {
  GenericAttributeValue<String> getName();
}
