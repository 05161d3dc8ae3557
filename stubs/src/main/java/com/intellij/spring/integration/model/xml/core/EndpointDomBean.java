// Stand-in for the Spring Integration model: an endpoint declared in XML.
package com.intellij.spring.integration.model.xml.core;

import com.intellij.spring.model.xml.DomSpringBean;

public interface EndpointDomBean extends DomSpringBean {
}
