// Stand-in for the Spring model: the beans of one XML configuration file.
package com.intellij.spring.contexts.model;

public interface LocalXmlModel extends LocalModel {
}
