// Stand-in for the Spring model: a <beans> element.
package com.intellij.spring.model.xml.beans;

import com.intellij.util.xml.DomElement;

public interface Beans extends DomElement {
}
