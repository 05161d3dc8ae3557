/*
 * Defines the editable model of a Cassandra function owned by a schema, with an argument family, a
 * return type, a called-on-null-input flag, a language and a body. Parent and child navigation
 * match the aggregate model: the parent is the schema and the only child family is the arguments.
 * The importProperties default assigns every property from a string map keyed by property name.
 * Callers should therefore pass a complete set of the function's properties, because any absent
 * entry resets that property.
 */
package com.intellij.database.dialects.cassandra.model;

import com.intellij.database.model.DataType;
import com.intellij.database.model.ModelConsts;
import com.intellij.database.model.basic.BasicModElement;
import com.intellij.database.model.basic.BasicModIdentifiedElement;
import com.intellij.database.model.families.ModFamily;
import com.intellij.database.model.families.ModNamingIdentifyingFamily;
import com.intellij.database.model.families.ModPositioningNamingFamily;
import com.intellij.database.model.properties.PropertyConverter;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CassModFunction extends CassFunction, CassModRoutine, BasicModIdentifiedElement {
  @Override
  @NotNull
  CassModSchema getSchema();

  @Override
  @NotNull
  ModNamingIdentifyingFamily<? extends CassModFunction> getParentFamily();

  @Override
  @NotNull
  ModPositioningNamingFamily<? extends CassModArgument> getArguments();

  @Override
  @NotNull
  default CassModSchema getParent() {
    // The schema doubles as the parent, so tree navigation and schema lookup give the same object.
    return getSchema();
  }

  @Override
  @NotNull
  default List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
    // The argument list is the single child family exposed to generic model walks.
    return Collections.singletonList(getArguments());
  }

  @Override
  void setComment(@Nullable String comment);

  void setReturnType(@NotNull DataType returnType);

  void setCalledOnNullInput(boolean calledOnNullInput);

  void setLanguage(@Nullable String language);

  void setBody(@Nullable String body);

  @Override
  default void importProperties(@NotNull Map<String, String> _properties) {
    // All entries are fetched first; any key not in the map yields null, which the conversions
    // below turn into a default value.
    final String propertyValueObjectId = _properties.get("ObjectId");
    final String propertyValueName = _properties.get("Name");
    final String propertyValueNameSurrogate = _properties.get("NameSurrogate");
    final String propertyValueNameScripted = _properties.get("NameScripted");
    final String propertyValueNameQuoted = _properties.get("NameQuoted");
    final String propertyValueComment = _properties.get("Comment");
    final String propertyValueReturnType = _properties.get("ReturnType");
    final String propertyValueCalledOnNullInput = _properties.get("CalledOnNullInput");
    final String propertyValueLanguage = _properties.get("Language");
    final String propertyValueBody = _properties.get("Body");
    // Every setter is called unconditionally. A missing ObjectId gives Long.MIN_VALUE, a missing
    // Name gives ModelConsts.NO_NAME and missing name flags give false.
    setObjectId(propertyValueObjectId != null ? PropertyConverter.importLong(propertyValueObjectId) : Long.MIN_VALUE);
    setName(propertyValueName != null ? PropertyConverter.importString(propertyValueName) : ModelConsts.NO_NAME);
    setNameSurrogate(propertyValueNameSurrogate != null ? PropertyConverter.importBoolean(propertyValueNameSurrogate) : false);
    setNameScripted(propertyValueNameScripted != null ? PropertyConverter.importBoolean(propertyValueNameScripted) : false);
    setNameQuoted(propertyValueNameQuoted != null ? PropertyConverter.importBoolean(propertyValueNameQuoted) : false);
    setComment(propertyValueComment != null ? PropertyConverter.importString(propertyValueComment) : null);
    // The return type defaults to ModelConsts.NO_DATA_TYPE instead of null, because setReturnType
    // requires a non-null value.
    setReturnType(propertyValueReturnType != null ? PropertyConverter.importDataType(propertyValueReturnType) : ModelConsts.NO_DATA_TYPE);
    // An absent CalledOnNullInput reads as false, like the name flags. Language and Body below
    // default to null, and a value from an earlier import is cleared.
    setCalledOnNullInput(propertyValueCalledOnNullInput != null ? PropertyConverter.importBoolean(propertyValueCalledOnNullInput) : false);
    setLanguage(propertyValueLanguage != null ? PropertyConverter.importString(propertyValueLanguage) : null);
    setBody(propertyValueBody != null ? PropertyConverter.importString(propertyValueBody) : null);
  }
}
