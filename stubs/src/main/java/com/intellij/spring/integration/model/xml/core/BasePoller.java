// Stand-in for the Spring Integration model: a poller.
package com.intellij.spring.integration.model.xml.core;

import com.intellij.util.xml.DomElement;

public interface BasePoller extends DomElement {
}
