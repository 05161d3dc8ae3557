// Stand-in for the Spring Integration model: a header enricher.
package com.intellij.spring.integration.model.xml.core;

import com.intellij.util.xml.DomElement;

import java.util.List;

public interface HeaderEnricherType extends DomElement {
  List<UserDefinedHeader> getHeaders();
}
