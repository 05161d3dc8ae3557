// Stand-in for the Spring Integration model: a <gateway> element.
package com.intellij.spring.integration.model.xml.core;

import com.intellij.util.xml.DomElement;

import java.util.List;

public interface Gateway extends DomElement {
  List<GatewayMethod> getMethods();
}
