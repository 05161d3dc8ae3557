// Stand-in for the Spring Integration model: a <header> element of a gateway method.
package com.intellij.spring.integration.model.xml.core;

import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.GenericAttributeValue;

public interface Header extends DomElement {
  GenericAttributeValue<String> getName();
}
