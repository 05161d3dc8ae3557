// Stand-in for the Spring model: an application context made of XML files.
package com.intellij.spring.contexts.model;

import com.intellij.spring.model.xml.beans.Beans;
import com.intellij.util.xml.DomFileElement;

import java.util.List;

public interface XmlSpringModel extends SpringModel {
  List<DomFileElement<Beans>> getLocalModelsRoots();
}
