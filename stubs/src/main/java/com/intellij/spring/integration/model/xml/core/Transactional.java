// Stand-in for the Spring Integration model: a <transactional> element.
package com.intellij.spring.integration.model.xml.core;

import com.intellij.util.xml.DomElement;

public interface Transactional extends DomElement {
}
