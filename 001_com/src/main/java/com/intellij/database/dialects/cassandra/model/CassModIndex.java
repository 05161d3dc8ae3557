/*
 * Defines the editable model of a Cassandra index owned by a table. It holds the indexed column
 * names, a custom flag, a Java class name and an options string. The index has no child families,
 * its parent is the table, and its schema is found through that table. Column names can be set as
 * a list, as varargs or from CassIndexColumn descriptors. Every form ends in the abstract list
 * setter, which importProperties also uses.
 */
package com.intellij.database.dialects.cassandra.model;

import com.intellij.database.model.ModelConsts;
import com.intellij.database.model.basic.BasicModElement;
import com.intellij.database.model.basic.BasicModIndex;
import com.intellij.database.model.basic.BasicModNamedElement;
import com.intellij.database.model.families.ModFamily;
import com.intellij.database.model.families.ModNamingFamily;
import com.intellij.database.model.properties.CassIndexColumn;
import com.intellij.database.model.properties.PropertyConverter;
import com.intellij.util.containers.ContainerUtil;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CassModIndex extends CassIndex, BasicModNamedElement, BasicModIndex {

  @NotNull
  @Override
  ModNamingFamily<? extends CassModIndex> getParentFamily();

  @NotNull
  @Override
  default List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
    // An index is a leaf in the model tree, so it exposes no child families.
    return Collections.emptyList();
  }

  @NotNull
  @Override
  CassModTable getTable();

  @NotNull
  @Override
  default CassModSchema getSchema() {
    // The schema is computed on each call rather than stored: it is whatever schema the owning
    // table reports at that moment.
    return getTable().getSchema();
  }

  @Override
  void setComment(@Nullable String comment);

  @Override
  void setColNames(@NotNull List<String> colNames);

  @Override
  default void setColNames(String... colNames) {
    // Arrays.asList turns the varargs array into a list, so setColNames("a", "b") reaches the list
    // setter as [a, b].
    setColNames(Arrays.asList(colNames));
  }

  void setJavaClassName(@Nullable String javaClassName);

  void setCustom(boolean custom);

  /** The indexed columns' names are the index's ColNames. */
  default void setColumns(@NotNull List<CassIndexColumn> columns) {
    // Only each descriptor's name is passed on. For columns x then y the index gets ColNames [x,
    // y] in list order, and this method stores no other descriptor data.
    setColNames(ContainerUtil.map(columns, CassIndexColumn::getName));
  }

  void setOptions(@Nullable String options);

  @NotNull
  @Override
  default CassModTable getParent() {
    return getTable();
  }

  @Override
  default void importProperties(@NotNull Map<String, String> _properties) {
    // Absent keys read as null here and are replaced with defaults in the setter calls below, so
    // an import rewrites all index properties.
    final String propertyValueName = _properties.get("Name");
    final String propertyValueNameSurrogate = _properties.get("NameSurrogate");
    final String propertyValueNameScripted = _properties.get("NameScripted");
    final String propertyValueNameQuoted = _properties.get("NameQuoted");
    final String propertyValueComment = _properties.get("Comment");
    final String propertyValueColNames = _properties.get("ColNames");
    final String propertyValueJavaClassName = _properties.get("JavaClassName");
    final String propertyValueCustom = _properties.get("Custom");
    final String propertyValueOptions = _properties.get("Options");
    setName(propertyValueName != null ? PropertyConverter.importString(propertyValueName) : ModelConsts.NO_NAME);
    setNameSurrogate(propertyValueNameSurrogate != null ? PropertyConverter.importBoolean(propertyValueNameSurrogate) : false);
    setNameScripted(propertyValueNameScripted != null ? PropertyConverter.importBoolean(propertyValueNameScripted) : false);
    setNameQuoted(propertyValueNameQuoted != null ? PropertyConverter.importBoolean(propertyValueNameQuoted) : false);
    setComment(propertyValueComment != null ? PropertyConverter.importString(propertyValueComment) : null);
    // A missing ColNames becomes an empty list, never null, to match the @NotNull list setter. A
    // missing Custom flag becomes false, and JavaClassName and Options become null.
    setColNames(propertyValueColNames != null ? PropertyConverter.importListOfString(propertyValueColNames) : Collections.emptyList());
    setJavaClassName(propertyValueJavaClassName != null ? PropertyConverter.importString(propertyValueJavaClassName) : null);
    setCustom(propertyValueCustom != null ? PropertyConverter.importBoolean(propertyValueCustom) : false);
    setOptions(propertyValueOptions != null ? PropertyConverter.importString(propertyValueOptions) : null);
  }
}
