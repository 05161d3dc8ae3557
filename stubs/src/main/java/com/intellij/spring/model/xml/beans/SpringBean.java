// Stand-in for the Spring model: a <bean> element.
package com.intellij.spring.model.xml.beans;

import com.intellij.spring.model.xml.DomSpringBean;

public interface SpringBean extends DomSpringBean {
}
