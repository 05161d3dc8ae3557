// Stand-in for the Spring model: the beans of one configuration (a class or an XML file).
package com.intellij.spring.contexts.model;

import com.intellij.spring.CommonSpringModel;

public interface LocalModel extends CommonSpringModel {
}
