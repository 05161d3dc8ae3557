// Stand-in for the Spring Integration model: a <chain> element.
package com.intellij.spring.integration.model.xml.core;

import com.intellij.util.xml.DomElement;

import java.util.List;

public interface Chain extends DomElement {
  List<HeaderValueRouterType> getHeaderValueRouters();

  List<HeaderEnricherType> getHeaderEnrichers();
}
