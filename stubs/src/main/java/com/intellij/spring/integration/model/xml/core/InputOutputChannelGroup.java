// Stand-in for the Spring Integration model: the input and output channel attributes.
package com.intellij.spring.integration.model.xml.core;

import com.intellij.util.xml.DomElement;

public interface InputOutputChannelGroup extends DomElement {
}
