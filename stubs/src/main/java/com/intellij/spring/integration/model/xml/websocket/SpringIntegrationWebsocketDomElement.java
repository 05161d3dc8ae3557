// Stand-in for the Spring Integration model: an element of the websocket namespace.
package com.intellij.spring.integration.model.xml.websocket;

import com.intellij.util.xml.DomElement;

public interface SpringIntegrationWebsocketDomElement extends DomElement {
}
