// Stand-in for the database meta-model: the identifier casing of a model or dialect.
package com.intellij.database.model;

import com.intellij.database.util.Casing;

public interface CasingProvider {
  Casing getCasing(ObjectKind kind, DasObject context);
}
