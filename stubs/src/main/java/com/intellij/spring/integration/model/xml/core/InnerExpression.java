// Stand-in for the Spring Integration model: an inner <expression> element.
package com.intellij.spring.integration.model.xml.core;

import com.intellij.util.xml.DomElement;

public interface InnerExpression extends DomElement {
}
