/*
 * Defines the editable model of one argument of a Cassandra routine: a named, positioned leaf
 * element with a comment and a data type. It has no child families, and its parent is the routine
 * that owns it. The importProperties default rebuilds all of its properties from a string map,
 * converting each value with PropertyConverter.
 */
package com.intellij.database.dialects.cassandra.model;

import com.intellij.database.model.DataType;
import com.intellij.database.model.ModelConsts;
import com.intellij.database.model.basic.BasicModArgument;
import com.intellij.database.model.basic.BasicModArrangedElement;
import com.intellij.database.model.basic.BasicModElement;
import com.intellij.database.model.basic.BasicModNamedElement;
import com.intellij.database.model.families.ModFamily;
import com.intellij.database.model.families.ModPositioningNamingFamily;
import com.intellij.database.model.properties.PropertyConverter;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CassModArgument extends CassArgument, BasicModArgument, BasicModArrangedElement, BasicModNamedElement {
  @Override
  @NotNull
  ModPositioningNamingFamily<? extends CassModArgument> getParentFamily();

  @Override
  @NotNull
  CassModRoutine getRoutine();

  @Override
  @NotNull
  default List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
    // Arguments are leaves, so the family list is empty and tree walks stop here.
    return Collections.emptyList();
  }

  @Override
  void setPosition(short position);

  @Override
  void setComment(@Nullable String comment);

  @Override
  void setDataType(@NotNull DataType dataType);

  @Override
  @NotNull
  default CassModRoutine getParent() {
    // Parent is the owning routine, such as an aggregate or a function, since both extend
    // CassModRoutine. Walking up from an argument therefore reaches its routine before any schema.
    return getRoutine();
  }

  @Override
  default void importProperties(@NotNull Map<String, String> _properties) {
    // A missing key reads as null and is replaced by a default below, so each import overwrites
    // every property instead of merging into earlier values.
    final String propertyValuePosition = _properties.get("Position");
    final String propertyValueName = _properties.get("Name");
    final String propertyValueNameSurrogate = _properties.get("NameSurrogate");
    final String propertyValueNameScripted = _properties.get("NameScripted");
    final String propertyValueNameQuoted = _properties.get("NameQuoted");
    final String propertyValueComment = _properties.get("Comment");
    final String propertyValueDataType = _properties.get("DataType");
    // A missing Position becomes 0 and a missing Name becomes ModelConsts.NO_NAME. A missing
    // DataType becomes ModelConsts.NO_DATA_TYPE, because setDataType does not accept null.
    setPosition(propertyValuePosition != null ? PropertyConverter.importShort(propertyValuePosition) : 0);
    setName(propertyValueName != null ? PropertyConverter.importString(propertyValueName) : ModelConsts.NO_NAME);
    setNameSurrogate(propertyValueNameSurrogate != null ? PropertyConverter.importBoolean(propertyValueNameSurrogate) : false);
    setNameScripted(propertyValueNameScripted != null ? PropertyConverter.importBoolean(propertyValueNameScripted) : false);
    setNameQuoted(propertyValueNameQuoted != null ? PropertyConverter.importBoolean(propertyValueNameQuoted) : false);
    setComment(propertyValueComment != null ? PropertyConverter.importString(propertyValueComment) : null);
    setDataType(propertyValueDataType != null ? PropertyConverter.importDataType(propertyValueDataType) : ModelConsts.NO_DATA_TYPE);
  }
}
