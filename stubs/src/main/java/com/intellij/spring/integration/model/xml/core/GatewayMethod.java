// Stand-in for the Spring Integration model: a <method> element of a gateway.
package com.intellij.spring.integration.model.xml.core;

import com.intellij.util.xml.DomElement;

import java.util.List;

public interface GatewayMethod extends DomElement {
  List<Header> getHeaders();
}
