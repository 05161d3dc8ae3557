// Stand-in for the Spring Integration model: a <poller> element.
package com.intellij.spring.integration.model.xml.core;

import com.intellij.util.xml.DomElement;

public interface Poller extends DomElement {
}
