/*
 * Describes a read-only attribute of a Cassandra object type, a column-like leaf with no child
 * families, and flattens it into named string properties. Parent, major object and schema all come
 * from getObjectType. The default getters give position 0, no comment and NO_DATA_TYPE, exactly
 * the values exportProperties leaves out. getPropertyNames lists the seven keys in export order.
 */
package com.intellij.database.dialects.cassandra.model;

import com.intellij.database.model.DataType;
import com.intellij.database.model.ModelConsts;
import com.intellij.database.model.NameValueConsumer;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicLeaf;
import com.intellij.database.model.families.Family;
import com.intellij.database.model.families.PositioningNamingFamily;
import com.intellij.database.model.properties.PropertyConverter;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CassObjectTypeAttribute extends CassLikeColumn, BasicLeaf {
  @Override
  default @NotNull ObjectKind getKind() { return ObjectKind.OBJECT_ATTRIBUTE; }

  @Nullable CassObjectType getObjectType();

  @Override
  default @Nullable CassObjectType getParent() { return getObjectType(); }

  @Override
  default @Nullable CassObjectType getMajorObject() { return getObjectType(); }

  @Override
  default @Nullable PositioningNamingFamily<@NotNull ? extends CassObjectTypeAttribute> getParentFamily() { return null; }

  @Override
  default @Nullable CassSchema getSchema() {
    CassObjectType objectType = getObjectType();
    // An attribute with no object type yields a null schema instead of failing.
    return objectType != null ? objectType.getSchema() : null;
  }

  @Override
  default @NotNull List<ObjectKind> getFamilyKinds() { return Collections.emptyList(); }

  @Override
  default @NotNull List<@NotNull ? extends Family<@NotNull ? extends BasicElement>> getFamilies() { return Collections.emptyList(); }

  /**
   * These defaults equal the skipped export values, so an implementation that keeps them exports
   * nothing for position, comment or data type.
   */
  @Override
  default short getPosition() { return 0; }

  @Override
  default @Nullable String getComment() { return null; }

  @Override
  default @NotNull DataType getDataType() { return ModelConsts.NO_DATA_TYPE; }

  @Override
  default void exportProperties(@NotNull NameValueConsumer<String> consumer) {
    short position = getPosition();
    // Only non-zero positions are written. For example, an attribute at position 3 named id, with
    // NameQuoted set and no data type, exports Position, Name and NameQuoted and nothing else.
    if (position != 0) consumer.accept("Position", PropertyConverter.export(position));
    String name = getName();
    if (name != null && name != ModelConsts.NO_NAME) consumer.accept("Name", PropertyConverter.export(name));
    boolean nameSurrogate = isNameSurrogate();
    if (nameSurrogate) consumer.accept("NameSurrogate", PropertyConverter.export(nameSurrogate));
    boolean nameScripted = isNameScripted();
    if (nameScripted) consumer.accept("NameScripted", PropertyConverter.export(nameScripted));
    boolean nameQuoted = isNameQuoted();
    if (nameQuoted) consumer.accept("NameQuoted", PropertyConverter.export(nameQuoted));
    String comment = getComment();
    if (comment != null) consumer.accept("Comment", PropertyConverter.export(comment));
    DataType dataType = getDataType();
    // As with the name, NO_DATA_TYPE is skipped by reference, and CassModObjectTypeAttribute sets
    // it back when DataType is absent.
    if (dataType != null && dataType != ModelConsts.NO_DATA_TYPE) consumer.accept("DataType", PropertyConverter.export(dataType));
  }

  @Override
  default @NotNull List<String> getPropertyNames() {
    return Arrays.asList("Position", "Name", "NameSurrogate", "NameScripted", "NameQuoted", "Comment", "DataType");
  }
}
