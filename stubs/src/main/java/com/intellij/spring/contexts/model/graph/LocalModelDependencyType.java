// Stand-in for the Spring model: the kinds of dependency between local models.
package com.intellij.spring.contexts.model.graph;

public enum LocalModelDependencyType {
  IMPORT, COMPONENT_SCAN
}
