// Stand-in for the database meta-model: a model of one data source's objects.
package com.intellij.database.model;

public interface DasModel {
  default com.intellij.util.containers.JBIterable<? extends DasObject> getModelRoots() {
    return com.intellij.util.containers.JBIterable.empty();
  }

  /** The model's objects from its roots down. */
  default com.intellij.util.containers.JBTreeTraverser<DasObject> traverser() {
    return new com.intellij.util.containers.JBTreeTraverser<>(o -> o.getDasChildren(null), java.util.List.of(), null);
  }
}
