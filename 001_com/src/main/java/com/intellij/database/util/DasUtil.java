package com.intellij.database.util;

import com.intellij.database.model.CasingProvider;
import com.intellij.database.model.DasArgument;
import com.intellij.database.model.DasColumn;
import com.intellij.database.model.DasForeignKey;
import com.intellij.database.model.DasModel;
import com.intellij.database.model.DasNamespace;
import com.intellij.database.model.DasObject;
import com.intellij.database.model.DasRoutine;
import com.intellij.database.model.DasTable;
import com.intellij.database.model.DasTableKey;
import com.intellij.database.model.ObjectKind;
import com.intellij.openapi.util.Condition;
import com.intellij.util.Function;
import com.intellij.util.containers.JBIterable;
import com.intellij.util.containers.JBTreeTraverser;

import java.util.List;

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
  public static final Function<DasObject, ObjectKind> TO_KIND = o -> o == null ? null : o.getKind();

  private static final DasModel EMPTY_MODEL = new DasModel() {
  };

  private DasUtil() {
  }

  /**
   * The one model without objects, which a data source has until its model is loaded.
   */
  public static @NotNull DasModel emptyModel() {
    return EMPTY_MODEL;
  }

  /**
   * Accepts the objects that are instances of the class.
   */
  public static @NotNull Condition<DasObject> byClass(@NotNull Class<?> clazz) {
    return clazz::isInstance;
  }

  /** Accepts the model objects of the kind; it may test any element, such as a PSI one, which is accepted when it is such an object. */
  public static <T> @NotNull Condition<T> byKind(@NotNull ObjectKind kind) {
    return o -> o instanceof DasObject && ((DasObject)o).getKind() == kind;
  }

  public static @NotNull Condition<DasObject> byName(@NotNull String name) {
    return o -> o != null && name.equals(o.getName());
  }

  /**
   * The nearest of the object and (when not strict) its parents that is an instance of the class.
   */
  @SuppressWarnings("unchecked")
  public static <T> @Nullable T getParentOfClass(@Nullable DasObject o, @NotNull Class<? super T> clazz, boolean strict) {
    return (T)dasParents(strict && o != null ? o.getDasParent() : o).find(clazz::isInstance);
  }

  /**
   * The nearest of the object and (when not strict) its parents that is of the kind.
   */
  public static @Nullable DasObject getParentOfKind(@Nullable DasObject o, @NotNull ObjectKind kind, boolean strict) {
    return dasParents(strict && o != null ? o.getDasParent() : o).find(byKind(kind));
  }

  /** Walks model objects down through their children of every kind. */
  public static <T extends DasObject> @NotNull JBTreeTraverser<T> dasTraverser() {
    return new JBTreeTraverser<T>(o -> (Iterable<T>)o.getDasChildren(null), List.of(), null);
  }

  /** The nearest schema or database the object is in, not the object itself. */
  public static @Nullable DasNamespace getNamespace(@Nullable DasObject o) {
    return o == null ? null : dasParents(o.getDasParent()).filter(DasNamespace.class).first();
  }

  /** The name of the database the object is in or is, or null. */
  public static @Nullable String getCatalog(@Nullable DasObject o) {
    DasObject database = dasParents(o).find(p -> p.getKind() == ObjectKind.DATABASE);
    return database == null ? null : database.getName();
  }

  public static @Nullable DasTableKey getPrimaryKey(@NotNull DasTable table) {
    return JBIterable.from(table.getDasChildren(ObjectKind.KEY)).filter(DasTableKey.class).find(DasTableKey::isPrimary);
  }

  /** Whether the column is one of its table's primary key. */
  public static boolean isPrimary(@NotNull DasColumn column) {
    DasTableKey key = column.getDasParent() instanceof DasTable ? getPrimaryKey((DasTable)column.getDasParent()) : null;
    return key != null && JBIterable.from(key.getColumnsRef().names()).find(column.getName()::equals) != null;
  }

  /** Whether the column is one of a foreign key of its table. */
  public static boolean isForeign(@NotNull DasColumn column) {
    DasObject table = column.getDasParent();
    return table != null && JBIterable.from(table.getDasChildren(ObjectKind.FOREIGN_KEY)).filter(DasForeignKey.class)
      .find(fk -> JBIterable.from(fk.getColumnsRef().names()).find(column.getName()::equals) != null) != null;
  }

  /** The routine's arguments but its return argument: the ones a call passes. */
  public static @NotNull JBIterable<? extends DasArgument> getParameters(@NotNull DasRoutine routine) {
    DasArgument ret = routine.getReturnArgument();
    return JBIterable.from(routine.getArguments()).filter(a -> a != ret);
  }

  public static boolean isAutoGenerated(@Nullable DasColumn column) {
    return column != null && column.getAttributes().contains(DasColumn.Attribute.AUTO_GENERATED);
  }

  public static boolean isComputed(@Nullable DasColumn column) {
    return column != null && column.getAttributes().contains(DasColumn.Attribute.COMPUTED);
  }

  /**
   * The object and its parents, from the object up to the root.
   */
  public static @NotNull JBIterable<DasObject> dasParents(@Nullable DasObject o) {
    return JBIterable.generate(o, DasObject::getDasParent);
  }

  /**
   * The children a tree walks into under the object: all its children in the model.
   */
  public static @NotNull JBIterable<? extends DasObject> getTraversableChildren(@NotNull DasObject o, @NotNull DasModel model) {
    return o.getDasChildren(null);
  }

  /**
   * The nearest schema the object is in, or the object itself when it is one.
   */
  public static @Nullable DasObject getSchemaObject(@Nullable DasObject o) {
    return dasParents(o).find(p -> p.getKind() == ObjectKind.SCHEMA);
  }

  /**
   * The nearest catalog (database) the object is in, or the object itself when it is one.
   */
  public static @Nullable DasObject getCatalogObject(@Nullable DasObject o) {
    return dasParents(o).find(p -> p.getKind() == ObjectKind.DATABASE);
  }

  /**
   * The name of the nearest schema the object is in; empty when it is in none.
   */
  public static @NotNull String getSchema(@Nullable DasObject o) {
    return getName(getSchemaObject(o));
  }

  public static @NotNull String getName(@Nullable DasObject o) {
    return o == null ? NO_NAME : o.getName();
  }

  public static @NotNull JBIterable<? extends DasColumn> getColumns(@Nullable DasTable table) {
    return table == null ? JBIterable.empty() : JBIterable.from(table.getDasChildren(ObjectKind.COLUMN)).filter(DasColumn.class);
  }
}
