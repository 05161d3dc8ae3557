// Stand-in for the database meta-model: a model of one data source's objects.
package com.intellij.database.model;

import com.intellij.util.containers.JBIterable;

public interface DasModel {
  default JBIterable<? extends DasObject> getModelRoots() {
    return JBIterable.empty();
  }

  /** The model's objects from its roots down. */
  default com.intellij.util.containers.JBTreeTraverser<DasObject> traverser() {
    return new com.intellij.util.containers.JBTreeTraverser<>(o -> o.getDasChildren(null), JBIterable.<DasObject>from(getModelRoots()).toList(), null);
  }

  /** How names of objects of the kind are stored under the context object. */
  default com.intellij.database.util.Casing getCasing(ObjectKind kind, DasObject context) {
    return com.intellij.database.util.Casing.EXACT;
  }

  /** The namespace the model's work starts in; none known here. */
  default DasNamespace getCurrentRootNamespace() {
    return null;
  }
}
