// Stand-in for the database meta-model: a database object.
package com.intellij.database.model;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface DasObject {
  default @NotNull String getName() {
    return "";
  }

  ObjectKind getKind();

  /** Whether the name must be quoted to keep its case or characters. */
  default boolean isQuoted() {
    return false;
  }

  default DasObject getDasParent() {
    return null;
  }

  default com.intellij.util.containers.JBIterable<? extends DasObject> getDasChildren(ObjectKind kind) {
    return com.intellij.util.containers.JBIterable.empty();
  }

  default @Nullable String getComment() {
    return null;
  }
}
