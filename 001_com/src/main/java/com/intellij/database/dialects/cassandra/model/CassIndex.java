/*
 * Describes an index on a table in a schema model: its parent and major object are the table from
 * getTable, and its schema is found through that table rather than stored. It is a leaf with no
 * child families. getColumns builds its list from getColNames, and by default getClassName and
 * isCustom both follow getJavaClassName, so a non-null Java class name alone makes the index
 * custom. exportProperties emits the nine properties named by getPropertyNames, in that order,
 * skipping empty or default values.
 */
package com.intellij.database.dialects.cassandra.model;

import com.intellij.database.model.ModelConsts;
import com.intellij.database.model.NameValueConsumer;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicIndex;
import com.intellij.database.model.basic.BasicLeaf;
import com.intellij.database.model.basic.BasicNamedElement;
import com.intellij.database.model.basic.BasicSchemaObject;
import com.intellij.database.model.families.Family;
import com.intellij.database.model.families.NamingFamily;
import com.intellij.database.model.properties.CassIndexColumn;
import com.intellij.database.model.properties.PropertyConverter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CassIndex extends BasicNamedElement, BasicIndex, BasicSchemaObject, BasicLeaf {
  @Override
  default @NotNull ObjectKind getKind() {
    return ObjectKind.INDEX;
  }

  @Override
  @Nullable CassTable getTable();

  @Override
  default @Nullable CassTable getParent() {
    return getTable();
  }

  @Override
  default @Nullable CassTable getMajorObject() {
    return getTable();
  }

  @Override
  default @Nullable NamingFamily<@NotNull ? extends CassIndex> getParentFamily() {
    return null;
  }

  @Override
  default @Nullable CassSchema getSchema() {
    // With no table the schema is null rather than an error, so a detached index reports no
    // schema.
    CassTable table = getTable();
    return table == null ? null : table.getSchema();
  }

  @Override
  default @NotNull List<ObjectKind> getFamilyKinds() {
    return Collections.emptyList();
  }

  @Override
  default @NotNull List<@NotNull ? extends Family<@NotNull ? extends BasicElement>> getFamilies() {
    return Collections.emptyList();
  }

  @Override
  default @Nullable String getComment() {
    return null;
  }

  /**
   * Empty by default; getColumns then returns an empty list and exportProperties writes no
   * ColNames entry.
   */
  @Override
  default @NotNull List<String> getColNames() {
    return Collections.emptyList();
  }

  default @Nullable String getJavaClassName() {
    return null;
  }

  /** The index's class, under the name the producers read it by. */
  default @Nullable String getClassName() {
    // Delegates to getJavaClassName, so both return the same value unless one is overridden
    // separately.
    return getJavaClassName();
  }

  /** An index made by a class of its own ("create custom index"). */
  default boolean isCustom() {
    // True exactly when a class name is set: if getJavaClassName returns a non-null string,
    // getClassName returns it and this returns true.
    return getClassName() != null;
  }

  /** The options map of a custom index as CQL writes it, or null. */
  default @Nullable String getOptions() {
    return null;
  }

  /** The indexed columns, each with the part of a collection it indexes. */
  default @NotNull List<CassIndexColumn> getColumns() {
    // A new list is built on each call, so changing it does not touch the list from getColNames.
    List<CassIndexColumn> columns = new ArrayList<>();
    // Null means no collection part; for column names a and b this yields two entries, each with a
    // null part.
    for (String name : getColNames()) columns.add(new CassIndexColumn(name, null));
    return columns;
  }

  @Override
  default void exportProperties(@NotNull NameValueConsumer<String> consumer) {
    String name = getName();
    if (name != ModelConsts.NO_NAME && name != null) consumer.accept("Name", PropertyConverter.export(name));
    boolean nameSurrogate = isNameSurrogate();
    if (nameSurrogate) consumer.accept("NameSurrogate", PropertyConverter.export(nameSurrogate));
    boolean nameScripted = isNameScripted();
    if (nameScripted) consumer.accept("NameScripted", PropertyConverter.export(nameScripted));
    boolean nameQuoted = isNameQuoted();
    if (nameQuoted) consumer.accept("NameQuoted", PropertyConverter.export(nameQuoted));

    String comment = getComment();
    if (comment != null) consumer.accept("Comment", PropertyConverter.export(comment));

    List<String> colNames = getColNames();
    // The list goes through exportListOfString and is written only when it has at least one name.
    if (!colNames.isEmpty()) consumer.accept("ColNames", PropertyConverter.exportListOfString(colNames));

    String javaClassName = getJavaClassName();
    if (javaClassName != null) consumer.accept("JavaClassName", PropertyConverter.export(javaClassName));
    // Custom follows from getClassName, so if only getClassName is overridden, Custom can be
    // exported without a JavaClassName entry.
    boolean custom = isCustom();
    if (custom) consumer.accept("Custom", PropertyConverter.export(custom));
    String options = getOptions();
    // Options is exported whenever non-null, independent of whether the index is custom.
    if (options != null) consumer.accept("Options", PropertyConverter.export(options));
  }

  @Override
  default @NotNull List<String> getPropertyNames() {
    // Nine names, one for each property exportProperties may write, in the same order.
    return Arrays.asList(
      "Name",
      "NameSurrogate",
      "NameScripted",
      "NameQuoted",
      "Comment",
      "ColNames",
      "JavaClassName",
      "Custom",
      "Options");
  }
}
