/*
 * Defines the editable model of a Cassandra aggregate owned by a schema. Its only child family is
 * its argument list. It adds setters for the state and final functions, the state and return types
 * and the initial condition. The importProperties default fills every one of these from a flat map
 * of strings keyed by property name, converting each value through PropertyConverter. Parent
 * navigation reuses getSchema, so an implementation only has to supply the schema and the argument
 * family.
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

public interface CassModAggregate extends CassAggregate, CassModRoutine, BasicModIdentifiedElement {
  @Override
  @NotNull
  CassModSchema getSchema();

  @Override
  @NotNull
  ModNamingIdentifyingFamily<? extends CassModAggregate> getParentFamily();

  @Override
  @NotNull
  ModPositioningNamingFamily<? extends CassModArgument> getArguments();

  @Override
  @NotNull
  default CassModSchema getParent() {
    // Parent and schema are the same object, so walking up from an aggregate lands directly on its
    // schema.
    return getSchema();
  }

  @Override
  @NotNull
  default List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
    // Arguments are the only child family, so generic walks over getFamilies visit argument
    // elements and nothing else beneath an aggregate.
    return Collections.singletonList(getArguments());
  }

  @Override
  void setComment(@Nullable String comment);

  void setFinalFunc(@Nullable String finalFunc);

  void setReturnType(@NotNull DataType returnType);

  void setStateFunc(@Nullable String stateFunc);

  void setInitCond(@Nullable String initCond);

  void setStateType(@NotNull DataType stateType);

  @Override
  default void importProperties(@NotNull Map<String, String> _properties) {
    // All values are read first; a key missing from the map reads as null here, and the setters
    // below replace that null with a default.
    final String propertyValueObjectId = _properties.get("ObjectId");
    final String propertyValueName = _properties.get("Name");
    final String propertyValueNameSurrogate = _properties.get("NameSurrogate");
    final String propertyValueNameScripted = _properties.get("NameScripted");
    final String propertyValueNameQuoted = _properties.get("NameQuoted");
    final String propertyValueComment = _properties.get("Comment");
    final String propertyValueFinalFunc = _properties.get("FinalFunc");
    final String propertyValueReturnType = _properties.get("ReturnType");
    final String propertyValueStateFunc = _properties.get("StateFunc");
    final String propertyValueInitCond = _properties.get("InitCond");
    final String propertyValueStateType = _properties.get("StateType");
    // Every setter runs even when its key is absent, so importing a map without, for example,
    // StateFunc clears an earlier value to null instead of keeping it. A missing ObjectId becomes
    // Long.MIN_VALUE, a missing Name becomes ModelConsts.NO_NAME and missing name flags become
    // false.
    setObjectId(propertyValueObjectId != null ? PropertyConverter.importLong(propertyValueObjectId) : Long.MIN_VALUE);
    setName(propertyValueName != null ? PropertyConverter.importString(propertyValueName) : ModelConsts.NO_NAME);
    setNameSurrogate(propertyValueNameSurrogate != null ? PropertyConverter.importBoolean(propertyValueNameSurrogate) : false);
    setNameScripted(propertyValueNameScripted != null ? PropertyConverter.importBoolean(propertyValueNameScripted) : false);
    setNameQuoted(propertyValueNameQuoted != null ? PropertyConverter.importBoolean(propertyValueNameQuoted) : false);
    setComment(propertyValueComment != null ? PropertyConverter.importString(propertyValueComment) : null);
    setFinalFunc(propertyValueFinalFunc != null ? PropertyConverter.importString(propertyValueFinalFunc) : null);
    // Both type properties fall back to ModelConsts.NO_DATA_TYPE rather than null, because
    // setReturnType and setStateType take @NotNull arguments.
    setReturnType(propertyValueReturnType != null ? PropertyConverter.importDataType(propertyValueReturnType) : ModelConsts.NO_DATA_TYPE);
    setStateFunc(propertyValueStateFunc != null ? PropertyConverter.importString(propertyValueStateFunc) : null);
    setInitCond(propertyValueInitCond != null ? PropertyConverter.importString(propertyValueInitCond) : null);
    setStateType(propertyValueStateType != null ? PropertyConverter.importDataType(propertyValueStateType) : ModelConsts.NO_DATA_TYPE);
  }
}
