/*
 * Describes a read-only Cassandra user-defined object type whose only child family holds its
 * attributes, and flattens it into named string properties. exportProperties goes through the six
 * names from getPropertyNames in the same order. It emits a pair only when the value differs from
 * its default, so CassModObjectType.importProperties restores those defaults for missing keys.
 */
package com.intellij.database.dialects.cassandra.model;

import com.intellij.database.model.ModelConsts;
import com.intellij.database.model.NameValueConsumer;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicIdentifiedElement;
import com.intellij.database.model.basic.BasicMajorObject;
import com.intellij.database.model.basic.BasicNamedElement;
import com.intellij.database.model.basic.BasicUserDefinedType;
import com.intellij.database.model.families.Family;
import com.intellij.database.model.families.NamingIdentifyingFamily;
import com.intellij.database.model.families.PositioningNamingFamily;
import com.intellij.database.model.properties.PropertyConverter;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CassObjectType extends BasicMajorObject, BasicUserDefinedType, BasicIdentifiedElement, BasicNamedElement {
  @Override
  default @NotNull ObjectKind getKind() { return ObjectKind.OBJECT_TYPE; }

  @Override
  @Nullable CassSchema getSchema();

  @Override
  default @Nullable CassSchema getParent() { return getSchema(); }

  /**
   * The read-only view has no parent family; CassModObjectType redeclares this method as abstract
   * with a non-null result.
   */
  @Override
  default @Nullable NamingIdentifyingFamily<@NotNull ? extends CassObjectType> getParentFamily() { return null; }

  @NotNull PositioningNamingFamily<@NotNull ? extends CassObjectTypeAttribute> getAttributes();

  @Override
  default @NotNull List<ObjectKind> getFamilyKinds() { return Collections.singletonList(ObjectKind.OBJECT_ATTRIBUTE); }

  @Override
  default @NotNull List<@NotNull ? extends Family<@NotNull ? extends BasicElement>> getFamilies() {
    return Collections.singletonList(getAttributes());
  }

  /**
   * Unless an implementation overrides this, the comment is null and exportProperties never emits
   * Comment.
   */
  @Override
  default @Nullable String getComment() { return null; }

  @Override
  default void exportProperties(@NotNull NameValueConsumer<String> consumer) {
    long objectId = getObjectId();
    // Long.MIN_VALUE marks an object without an id and is left out; an id of 42 is exported, the
    // marker is not.
    if (objectId != Long.MIN_VALUE) consumer.accept("ObjectId", PropertyConverter.export(objectId));
    String name = getName();
    // The name test compares references, so only the NO_NAME constant itself is skipped and any
    // other string is exported.
    if (name != null && name != ModelConsts.NO_NAME) consumer.accept("Name", PropertyConverter.export(name));
    boolean nameSurrogate = isNameSurrogate();
    if (nameSurrogate) consumer.accept("NameSurrogate", PropertyConverter.export(nameSurrogate));
    boolean nameScripted = isNameScripted();
    if (nameScripted) consumer.accept("NameScripted", PropertyConverter.export(nameScripted));
    boolean nameQuoted = isNameQuoted();
    if (nameQuoted) consumer.accept("NameQuoted", PropertyConverter.export(nameQuoted));
    String comment = getComment();
    if (comment != null) consumer.accept("Comment", PropertyConverter.export(comment));
  }

  @Override
  default @NotNull List<String> getPropertyNames() {
    return Arrays.asList("ObjectId", "Name", "NameSurrogate", "NameScripted", "NameQuoted", "Comment");
  }
}
