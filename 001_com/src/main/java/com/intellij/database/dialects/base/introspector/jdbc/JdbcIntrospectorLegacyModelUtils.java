package com.intellij.database.dialects.base.introspector.jdbc;

import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicModElement;
import com.intellij.database.model.families.ModFamily;
import com.intellij.database.model.families.ModNamingFamily;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Model access the JDBC introspector needs.
 */
public final class JdbcIntrospectorLegacyModelUtils {
  private JdbcIntrospectorLegacyModelUtils() {
  }

  /** The element's family of the kind when its children are found by name, else null. */
  @SuppressWarnings("unchecked")
  @Nullable
  public static <T extends BasicModElement> ModNamingFamily<T> familyOf(@NotNull BasicModElement element, @NotNull ObjectKind kind) {
    ModFamily<?> family = element.familyOf(kind);
    return family instanceof ModNamingFamily ? (ModNamingFamily<T>)family : null;
  }
}
