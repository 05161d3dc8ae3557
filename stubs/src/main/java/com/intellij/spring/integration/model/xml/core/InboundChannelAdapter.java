// Stand-in for the Spring Integration model: an <inbound-channel-adapter> element.
package com.intellij.spring.integration.model.xml.core;

import com.intellij.util.xml.DomElement;

import java.util.List;

public interface InboundChannelAdapter extends DomElement {
  List<HeaderSubElement> getHeaders();
}
