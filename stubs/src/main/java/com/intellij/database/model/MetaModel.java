// Stand-in for the database meta-model: which kinds of objects lie on the way to the root.
package com.intellij.database.model;

import com.intellij.util.containers.JBIterable;

import java.util.List;

public interface MetaModel {
  /** Each way from the kind up to the root, as the kinds passed. */
  JBIterable<List<ObjectKind>> getPathsToRoot(ObjectKind kind);
}
