/*
 * Describes a user-defined function in a schema model, reported as kind ROUTINE with routine kind
 * FUNCTION, whose parent is its schema and whose one child family is its arguments. An
 * implementing class supplies getSchema and getArguments; the other getters default to null, false
 * or NO_DATA_TYPE, which exportProperties reads as unset. exportProperties walks the getters in a
 * fixed order and passes each set value through PropertyConverter to the consumer, and
 * getPropertyNames returns the same ten names in that order.
 */
package com.intellij.database.dialects.cassandra.model;

import com.intellij.database.model.DasRoutine;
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

public interface CassFunction extends CassRoutine, BasicIdentifiedElement {
  @Override
  default @NotNull ObjectKind getKind() {
    // The kind is the generic ROUTINE, while getRoutineKind below tells this routine apart as a
    // function; CassAggregate reports kind AGGREGATE instead.
    return ObjectKind.ROUTINE;
  }

  @Override
  @Nullable CassSchema getSchema();

  @Override
  default @Nullable CassSchema getParent() {
    return getSchema();
  }

  @Override
  default @Nullable NamingIdentifyingFamily<@NotNull ? extends CassFunction> getParentFamily() {
    return null;
  }

  @Override
  @NotNull PositioningNamingFamily<@NotNull ? extends CassArgument> getArguments();

  @Override
  default @NotNull List<ObjectKind> getFamilyKinds() {
    // The single ARGUMENT kind pairs by index with the single argument family in getFamilies.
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

  default @NotNull DataType getReturnType() {
    return ModelConsts.NO_DATA_TYPE;
  }

  /**
   * False by default; exportProperties writes CalledOnNullInput only when it is true.
   */
  default boolean isCalledOnNullInput() {
    return false;
  }

  /**
   * Language and body are plain strings, and null means unknown, so neither is exported then.
   */
  default @Nullable String getLanguage() {
    return null;
  }

  default @Nullable String getBody() {
    return null;
  }

  @Override
  default void exportProperties(@NotNull NameValueConsumer<String> consumer) {
    long objectId = getObjectId();
    // Long.MIN_VALUE is the marker for an unassigned id and is left out of the export.
    if (objectId != Long.MIN_VALUE) consumer.accept("ObjectId", PropertyConverter.export(objectId));

    String name = getName();
    // The check is by reference against NO_NAME, so an equal but separate string is still written.
    if (name != ModelConsts.NO_NAME && name != null) consumer.accept("Name", PropertyConverter.export(name));
    boolean nameSurrogate = isNameSurrogate();
    if (nameSurrogate) consumer.accept("NameSurrogate", PropertyConverter.export(nameSurrogate));
    boolean nameScripted = isNameScripted();
    if (nameScripted) consumer.accept("NameScripted", PropertyConverter.export(nameScripted));
    boolean nameQuoted = isNameQuoted();
    if (nameQuoted) consumer.accept("NameQuoted", PropertyConverter.export(nameQuoted));

    String comment = getComment();
    if (comment != null) consumer.accept("Comment", PropertyConverter.export(comment));

    DataType returnType = getReturnType();
    // Both null and the NO_DATA_TYPE constant count as no return type.
    if (returnType != ModelConsts.NO_DATA_TYPE && returnType != null) consumer.accept("ReturnType", PropertyConverter.export(returnType));

    boolean calledOnNullInput = isCalledOnNullInput();
    if (calledOnNullInput) consumer.accept("CalledOnNullInput", PropertyConverter.export(calledOnNullInput));

    String language = getLanguage();
    if (language != null) consumer.accept("Language", PropertyConverter.export(language));

    String body = getBody();
    if (body != null) consumer.accept("Body", PropertyConverter.export(body));
  }

  @Override
  default @NotNull List<String> getPropertyNames() {
    // Ten names, matching the ten checks in exportProperties one for one and in order.
    return Arrays.asList(
      "ObjectId",
      "Name",
      "NameSurrogate",
      "NameScripted",
      "NameQuoted",
      "Comment",
      "ReturnType",
      "CalledOnNullInput",
      "Language",
      "Body");
  }

  @Override
  default DasRoutine.Kind getRoutineKind() {
    return DasRoutine.Kind.FUNCTION;
  }
}
