package com.intellij.database.scripting;

import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicModElement;
import com.intellij.database.model.basic.BasicModNamedElement;
import com.intellij.database.model.families.ModFamily;
import com.intellij.database.model.families.ModNamingFamily;
import com.intellij.database.util.ObjectPath;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Builds model elements from objects that SQL text defines.
 */
final class SqlModelBuilderUtils {
  private SqlModelBuilderUtils() {
  }

  /**
   * The parent's child of the kind and name: the one already there, which loses its pending mark,
   * else a new one. Null when the parent holds no such children. Children are told apart by name,
   * so the identity is the name's here.
   */
  static @Nullable BasicModElement createObject(@NotNull BasicModElement parent,
                                                @NotNull String name,
                                                boolean quoted,
                                                @Nullable ObjectPath identity,
                                                @NotNull ObjectKind kind) {
    ModFamily<? extends BasicModElement> family = parent.familyOf(kind);
    if (!(family instanceof ModNamingFamily)) return null;
    BasicModElement child = ((ModNamingFamily<? extends BasicModElement>)family).createOrGet(name);
    if (child instanceof BasicModNamedElement) ((BasicModNamedElement)child).setNameQuoted(quoted);
    return child;
  }
}
