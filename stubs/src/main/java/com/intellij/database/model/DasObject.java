// Stand-in for the database meta-model: a named object of a database model.
package com.intellij.database.model;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface DasObject {
  default @NotNull String getName() {
    return "";
  }

  default @Nullable String getComment() {
    return null;
  }

  default @NotNull ObjectKind getKind() {
    return ObjectKind.NONE;
  }
}
