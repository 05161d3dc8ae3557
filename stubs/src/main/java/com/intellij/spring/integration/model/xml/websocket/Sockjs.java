// Stand-in for the Spring Integration model: a <sockjs> element.
package com.intellij.spring.integration.model.xml.websocket;

import com.intellij.util.xml.DomElement;

public interface Sockjs extends DomElement {
}
