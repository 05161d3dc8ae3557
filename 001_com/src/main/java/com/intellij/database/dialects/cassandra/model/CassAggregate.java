/*
 * Describes an aggregate routine in a schema model as an interface whose default methods fix its
 * kind, parent and child families, while an implementing class supplies the schema, the argument
 * family and whatever values it stores. The parent is the schema from getSchema, and the one child
 * family is the argument family, paired with the single ARGUMENT kind in getFamilyKinds.
 * exportProperties reads each getter in turn and passes the consumer only values that are set,
 * skipping null, false, Long.MIN_VALUE and the NO_NAME and NO_DATA_TYPE constants.
 * getPropertyNames lists the same eleven names in the order they are emitted.
 */
package com.intellij.database.dialects.cassandra.model;

import com.intellij.database.model.DataType;
import com.intellij.database.model.ModelConsts;
import com.intellij.database.model.NameValueConsumer;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicIdentifiedElement;
import com.intellij.database.model.families.Family;
import com.intellij.database.model.families.NamingIdentifyingFamily;
import com.intellij.database.model.families.PositioningNamingFamily;
import com.intellij.database.model.properties.PropertyConverter;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CassAggregate extends CassRoutine, BasicIdentifiedElement {
  @Override
  default @NotNull ObjectKind getKind() {
    return ObjectKind.AGGREGATE;
  }

  @Override
  @Nullable CassSchema getSchema();

  @Override
  default @Nullable CassSchema getParent() {
    return getSchema();
  }

  /**
   * No parent family is reported by default, so an implementing class that needs one must override
   * this.
   */
  @Override
  default @Nullable NamingIdentifyingFamily<@NotNull ? extends CassAggregate> getParentFamily() {
    return null;
  }

  @Override
  @NotNull PositioningNamingFamily<@NotNull ? extends CassArgument> getArguments();

  @Override
  default @NotNull List<ObjectKind> getFamilyKinds() {
    // The one kind here lines up by index with the one family from getFamilies, so both lists must
    // change together.
    return Collections.singletonList(ObjectKind.ARGUMENT);
  }

  @Override
  default @NotNull List<@NotNull ? extends Family<@NotNull ? extends BasicElement>> getFamilies() {
    return Collections.singletonList(getArguments());
  }

  @Override
  default @Nullable String getComment() {
    return null;
  }

  /**
   * A null final function means none is set, and exportProperties then writes no FinalFunc entry.
   */
  default @Nullable String getFinalFunc() {
    return null;
  }

  /**
   * NO_DATA_TYPE stands for an unset type and is skipped on export, as is the same default for the
   * state type.
   */
  default @NotNull DataType getReturnType() {
    return ModelConsts.NO_DATA_TYPE;
  }

  default @Nullable String getStateFunc() {
    return null;
  }

  default @NotNull DataType getStateType() {
    return ModelConsts.NO_DATA_TYPE;
  }

  /** The state's first value as CQL writes it, or null. */
  default @Nullable String getInitCond() {
    return null;
  }

  @Override
  default void exportProperties(@NotNull NameValueConsumer<String> consumer) {
    // Long.MIN_VALUE marks an id that was never assigned, so no ObjectId entry is written for it.
    long objectId = getObjectId();
    if (objectId != Long.MIN_VALUE) consumer.accept("ObjectId", PropertyConverter.export(objectId));

    String name = getName();
    // NO_NAME is compared by reference, so only that exact constant counts as unnamed; a distinct
    // string with the same text would still be exported.
    if (name != ModelConsts.NO_NAME && name != null) consumer.accept("Name", PropertyConverter.export(name));
    boolean nameSurrogate = isNameSurrogate();
    // Flags are exported only when true, so a false flag and an absent one look the same to the
    // consumer.
    if (nameSurrogate) consumer.accept("NameSurrogate", PropertyConverter.export(nameSurrogate));
    boolean nameScripted = isNameScripted();
    if (nameScripted) consumer.accept("NameScripted", PropertyConverter.export(nameScripted));
    boolean nameQuoted = isNameQuoted();
    if (nameQuoted) consumer.accept("NameQuoted", PropertyConverter.export(nameQuoted));

    String comment = getComment();
    if (comment != null) consumer.accept("Comment", PropertyConverter.export(comment));

    String finalFunc = getFinalFunc();
    if (finalFunc != null) consumer.accept("FinalFunc", PropertyConverter.export(finalFunc));

    DataType returnType = getReturnType();
    // The null check covers implementations that return null despite the annotation; either null
    // or NO_DATA_TYPE suppresses the entry.
    if (returnType != ModelConsts.NO_DATA_TYPE && returnType != null) consumer.accept("ReturnType", PropertyConverter.export(returnType));

    String stateFunc = getStateFunc();
    if (stateFunc != null) consumer.accept("StateFunc", PropertyConverter.export(stateFunc));

    // InitCond is emitted between StateFunc and StateType, the same position it holds in
    // getPropertyNames.
    String initCond = getInitCond();
    if (initCond != null) consumer.accept("InitCond", PropertyConverter.export(initCond));

    DataType stateType = getStateType();
    if (stateType != ModelConsts.NO_DATA_TYPE && stateType != null) consumer.accept("StateType", PropertyConverter.export(stateType));
  }

  @Override
  default @NotNull List<String> getPropertyNames() {
    // One name for each check in exportProperties, in the same order.
    return Arrays.asList(
      "ObjectId",
      "Name",
      "NameSurrogate",
      "NameScripted",
      "NameQuoted",
      "Comment",
      "FinalFunc",
      "ReturnType",
      "StateFunc",
      "InitCond",
      "StateType");
  }
}
