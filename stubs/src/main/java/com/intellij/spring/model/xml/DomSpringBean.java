// Stand-in for the Spring model: a bean declared by an XML element.
package com.intellij.spring.model.xml;

import com.intellij.spring.model.CommonSpringBean;
import com.intellij.util.xml.DomElement;

public interface DomSpringBean extends DomElement, CommonSpringBean {
}
