// Stand-in for the Spring Integration model: a header set by a header enricher.
package com.intellij.spring.integration.model.xml.core;

import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.GenericAttributeValue;

public interface UserDefinedHeader extends DomElement {
  GenericAttributeValue<String> getName();
}
