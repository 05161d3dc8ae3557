/*
 * Copies an element of a database model into a modifiable model, rebuilding its chain of parents
 * from the root down. Levels above the first target parent that is a DasSchemaChild get only the
 * path itself. From that level down, every sibling in every family is copied with its whole
 * subtree, and the element's own subtree is filled in at the end.
 */
package com.intellij.database.view;

import com.intellij.database.model.BasicMetaUtils;
import com.intellij.database.model.DasObject;
import com.intellij.database.model.DasSchemaChild;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicModElement;
import com.intellij.database.model.basic.BasicModModel;
import com.intellij.database.model.basic.BasicModRoot;
import com.intellij.database.model.basic.BasicRoot;
import com.intellij.database.model.families.Family;
import com.intellij.database.model.families.ModFamily;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.Ref;
import com.intellij.util.ObjectUtils;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ModelLightCopier {

  /**
   * Runs the copy inside tm.modify and passes the copied element out through a Ref, because the
   * lambda cannot return it.
   */
  public static BasicModElement copy(@NotNull BasicModModel tm, @NotNull BasicElement obj) {
    Ref<BasicModElement> result = Ref.create();
    tm.modify(BasicModRoot.class, r -> result.set(copy(obj, tm)));
    return result.get();
  }

  public static BasicModElement copy(@NotNull BasicElement obj, @NotNull BasicModModel tm) {
    Pair<BasicModElement, Boolean> tgt = copyParents(obj, tm);
    // The element's subtree is copied when an ancestor level was already full or when obj itself
    // is a DasSchemaChild.
    boolean full = tgt.second || isFullCopyRoot(obj);
    if (full) {
      copyFull(null, obj, tgt.first);
    }
    return tgt.first;
  }

  private static Pair<BasicModElement, Boolean> copyParents(@NotNull BasicElement obj, @NotNull BasicModModel tm) {
    if (obj instanceof BasicRoot) {
      BasicModElement tgt = (BasicModElement)tm.getRoot();
      BasicMetaUtils.copyProperties(obj, tgt);
      return Pair.create(tgt, false);
    }

    // Recursion stops at a BasicRoot, whose properties go onto the target model's existing root,
    // so every other element must have a parent.
    Pair<BasicModElement, Boolean> parent = copyParents(ObjectUtils.notNull(obj.getParent()), tm);

    BasicModElement parentObj = parent.first;
    boolean full = parent.second || isFullCopyRoot(parentObj);

    // On a full level, copyFull copies obj's siblings with their subtrees but returns only obj's
    // bare copy. The next level down, or the caller, fills in that copy's children.
    return Pair.create(full ? copyFull(obj, ObjectUtils.assertNotNull(obj.getParent()), parentObj) : copySingle(obj, parentObj), full);
  }

  private static boolean isFullCopyRoot(DasObject obj) {
    return obj instanceof DasSchemaChild;
  }

  @NotNull
  private static BasicModElement copySingle(@NotNull BasicElement obj, @NotNull BasicModElement parent) {
    BasicModElement tgt = ((ModFamily<?>)ObjectUtils.assertNotNull(parent.familyOf(obj.getKind()))).createNewOne();
    BasicMetaUtils.copyProperties(obj, tgt);
    return tgt;
  }

  @Contract("!null,_,_->!null")
  private static BasicModElement copyFull(@Nullable BasicElement obj, @NotNull BasicElement srcParent, @NotNull BasicModElement parent) {
    BasicModElement res = null;
    for (Family<?> f : srcParent.getFamilies()) {
      // Empty families are skipped because the target family is looked up by the kind of the
      // family's first element.
      if (f.isEmpty()) continue;

      ModFamily<?> tgtFamily = (ModFamily<?>)ObjectUtils.assertNotNull(parent.familyOf(f.first().getKind()));
      for (BasicElement src : f) {
        BasicModElement tgt = tgtFamily.createNewOne();
        BasicMetaUtils.copyProperties(src, tgt);

        if (src == obj) {
          res = tgt;
        }
        else {
          copyFull(null, src, tgt);
        }
      }
    }

    return res;
  }
}
