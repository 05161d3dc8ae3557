package com.intellij.database.scripting;

import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicModElement;
import com.intellij.database.model.families.ModFamily;
import com.intellij.database.util.ObjectPaths;
import com.intellij.openapi.util.Comparing;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Builds model elements from the objects of SQL text. */
final class SqlModelBuilderUtils {
  private SqlModelBuilderUtils() {
  }

  /**
   * The target's child of the kind and name (an unquoted name matches in any case) and, where given,
   * of the identity: an existing one, or else a new one with the name. Null when the target holds no
   * children of the kind. Markers of a pending sync are the family's: a child found here is not
   * removed with the pending ones, as a name family renews what it is asked for.
   */
  static @Nullable BasicModElement createObject(@NotNull BasicModElement target, @NotNull String name, boolean quoted,
                                                @Nullable String identity, @NotNull ObjectKind kind) {
    ModFamily<? extends BasicModElement> family = target.familyOf(kind);
    if (family == null) return null;
    for (BasicModElement e : family) {
      boolean sameName = quoted ? e.getName().equals(name) : e.getName().equalsIgnoreCase(name);
      if (sameName && (identity == null || Comparing.equal(identity, ObjectPaths.getIdentity(e)))) {
        if (family instanceof com.intellij.database.model.families.ModNamingFamily) {
          return ((com.intellij.database.model.families.ModNamingFamily<? extends BasicModElement>)family).createOrGet(e.getName());
        }
        return e;
      }
    }
    BasicModElement created = family.createNewOne();
    if (created != null) created.setName(name);
    return created;
  }
}
