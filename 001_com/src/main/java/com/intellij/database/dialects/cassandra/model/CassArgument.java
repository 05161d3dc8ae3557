/*
 * Describes one argument of a routine as a leaf of the schema model: it has no child families, its
 * parent is the routine from getRoutine, and getPosition gives its place in the argument list. The
 * default getters return 0, null or NO_DATA_TYPE, which exportProperties treats as unset and
 * skips, so an implementing class overrides only what it stores. getPropertyNames returns the
 * seven names exportProperties can emit, in the order it emits them.
 */
package com.intellij.database.dialects.cassandra.model;

import com.intellij.database.model.DataType;
import com.intellij.database.model.ModelConsts;
import com.intellij.database.model.NameValueConsumer;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicArgument;
import com.intellij.database.model.basic.BasicArrangedElement;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicLeaf;
import com.intellij.database.model.basic.BasicNamedElement;
import com.intellij.database.model.families.Family;
import com.intellij.database.model.families.PositioningNamingFamily;
import com.intellij.database.model.properties.PropertyConverter;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CassArgument extends BasicArgument, BasicArrangedElement, BasicNamedElement, BasicLeaf {
  @Override
  default @NotNull ObjectKind getKind() {
    return ObjectKind.ARGUMENT;
  }

  /**
   * Typed as CassRoutine, the shared supertype, so one argument type serves both functions and
   * aggregates, each of which exposes a family of CassArgument.
   */
  @Override
  @Nullable CassRoutine getRoutine();

  @Override
  default @Nullable CassRoutine getParent() {
    return getRoutine();
  }

  @Override
  default @Nullable PositioningNamingFamily<@NotNull ? extends CassArgument> getParentFamily() {
    return null;
  }

  @Override
  default @NotNull List<ObjectKind> getFamilyKinds() {
    // Both family lists are empty, which keeps them aligned and marks the argument as a leaf.
    return Collections.emptyList();
  }

  @Override
  default @NotNull List<@NotNull ? extends Family<@NotNull ? extends BasicElement>> getFamilies() {
    return Collections.emptyList();
  }

  @Override
  default short getPosition() {
    // A position of 0 is the default and is never exported, so an argument really at position 0
    // reads the same as one with no position; for positions 0, 1 and 2 only the last two produce a
    // Position entry.
    return 0;
  }

  @Override
  default @Nullable String getComment() {
    return null;
  }

  @Override
  default @NotNull DataType getDataType() {
    return ModelConsts.NO_DATA_TYPE;
  }

  @Override
  default void exportProperties(@NotNull NameValueConsumer<String> consumer) {
    short position = getPosition();
    // The short is widened to int for the comparison with 0.
    if (position != 0) consumer.accept("Position", PropertyConverter.export(position));

    String name = getName();
    // NO_NAME is matched by reference, so only that constant or null suppresses the Name entry.
    if (name != ModelConsts.NO_NAME && name != null) consumer.accept("Name", PropertyConverter.export(name));
    boolean nameSurrogate = isNameSurrogate();
    if (nameSurrogate) consumer.accept("NameSurrogate", PropertyConverter.export(nameSurrogate));
    boolean nameScripted = isNameScripted();
    if (nameScripted) consumer.accept("NameScripted", PropertyConverter.export(nameScripted));
    boolean nameQuoted = isNameQuoted();
    if (nameQuoted) consumer.accept("NameQuoted", PropertyConverter.export(nameQuoted));

    String comment = getComment();
    if (comment != null) consumer.accept("Comment", PropertyConverter.export(comment));

    DataType dataType = getDataType();
    // The data type is written only when it is neither null nor the NO_DATA_TYPE constant,
    // compared by identity.
    if (dataType != ModelConsts.NO_DATA_TYPE && dataType != null) consumer.accept("DataType", PropertyConverter.export(dataType));
  }

  @Override
  default @NotNull List<String> getPropertyNames() {
    return Arrays.asList(
      "Position",
      "Name",
      "NameSurrogate",
      "NameScripted",
      "NameQuoted",
      "Comment",
      "DataType");
  }
}
