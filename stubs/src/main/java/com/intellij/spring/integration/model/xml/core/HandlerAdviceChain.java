// Stand-in for the Spring Integration model: a handler advice chain.
package com.intellij.spring.integration.model.xml.core;

import com.intellij.util.xml.DomElement;

public interface HandlerAdviceChain extends DomElement {
}
