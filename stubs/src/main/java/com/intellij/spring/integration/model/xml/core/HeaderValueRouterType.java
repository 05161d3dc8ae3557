// Stand-in for the Spring Integration model: a header value router.
package com.intellij.spring.integration.model.xml.core;

import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.GenericAttributeValue;

public interface HeaderValueRouterType extends DomElement {
  GenericAttributeValue<String> getHeaderName();
}
