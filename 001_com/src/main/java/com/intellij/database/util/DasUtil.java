package com.intellij.database.util;

import com.intellij.database.model.CasingProvider;
import com.intellij.database.model.DasColumn;
import com.intellij.database.model.DasObject;
import com.intellij.database.model.DasTable;
import com.intellij.database.model.ObjectKind;
import com.intellij.openapi.util.Condition;
import com.intellij.util.Function;
import com.intellij.util.containers.JBIterable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Helpers over the objects of a database model: names, parents, children and casing.
 */
public final class DasUtil {
  public static final String NO_NAME = "";
  public static final Casing CASING_MIXED = Casing.create(Case.MIXED, Case.EXACT);
  public static final CasingProvider NO_CASING_PROVIDER = (kind, context) -> CASING_MIXED;
  public static final Function<DasObject, String> TO_NAME = o -> o == null ? null : o.getName();

  private DasUtil() {
  }

  /**
   * Accepts the objects that are instances of the class.
   */
  public static @NotNull Condition<DasObject> byClass(@NotNull Class<?> clazz) {
    return clazz::isInstance;
  }

  /**
   * The object and its parents, from the object up to the root.
   */
  public static @NotNull JBIterable<DasObject> dasParents(@Nullable DasObject o) {
    return JBIterable.generate(o, DasObject::getDasParent);
  }

  /**
   * The nearest schema the object is in, or the object itself when it is one.
   */
  public static @Nullable DasObject getSchemaObject(@Nullable DasObject o) {
    return dasParents(o).find(p -> p.getKind() == ObjectKind.SCHEMA);
  }

  public static @NotNull JBIterable<? extends DasColumn> getColumns(@Nullable DasTable table) {
    return table == null ? JBIterable.empty() : JBIterable.from(table.getDasChildren(ObjectKind.COLUMN)).filter(DasColumn.class);
  }
}
