// Stand-in for the database meta-model: a synonym, another name for an object.
package com.intellij.database.model;

public interface DasSynonym extends DasObject {
  DasObject resolveTarget();

  Iterable<String> getTargetPath();

  ObjectKind getTargetObjectKind();
}
