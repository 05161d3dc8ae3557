// Stand-in for the Spring Integration model: an owner of input and output channels.
package com.intellij.spring.integration.model.xml.core;

import com.intellij.util.xml.DomElement;

public interface InputOutputChannelOwner extends DomElement {
}
