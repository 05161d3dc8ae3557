/*
 * Adds the writable side of a Cassandra object type attribute: the owning object type is non-null
 * and serves as parent, the schema is read through that object type, and there are no child
 * families. importProperties restores the seven properties that
 * CassObjectTypeAttribute.exportProperties writes, setting each one on every call.
 */
package com.intellij.database.dialects.cassandra.model;

import com.intellij.database.model.DataType;
import com.intellij.database.model.ModelConsts;
import com.intellij.database.model.basic.BasicModElement;
import com.intellij.database.model.families.ModFamily;
import com.intellij.database.model.families.ModPositioningNamingFamily;
import com.intellij.database.model.properties.PropertyConverter;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CassModObjectTypeAttribute extends CassObjectTypeAttribute, CassModLikeColumn {
  @Override
  @NotNull CassModObjectType getObjectType();

  @Override
  default @NotNull
  CassModObjectType getParent() { return getObjectType(); }

  @Override
  @NotNull ModPositioningNamingFamily<? extends CassModObjectTypeAttribute> getParentFamily();

  /**
   * The schema is not held on the attribute but always taken from the owning object type, so it
   * matches that type's schema.
   */
  @Override
  default @NotNull CassModSchema getSchema() { return getObjectType().getSchema(); }

  @Override
  default @NotNull List<? extends ModFamily<? extends BasicModElement>> getFamilies() { return Collections.emptyList(); }

  @Override
  void setPosition(short position);

  @Override
  void setComment(@Nullable String comment);

  @Override
  void setDataType(@NotNull DataType dataType);

  @Override
  default void importProperties(@NotNull Map<String, String> _properties) {
    String position = _properties.get("Position");
    String name = _properties.get("Name");
    String nameSurrogate = _properties.get("NameSurrogate");
    String nameScripted = _properties.get("NameScripted");
    String nameQuoted = _properties.get("NameQuoted");
    String comment = _properties.get("Comment");
    String dataType = _properties.get("DataType");

    // Absent keys fall back to the values export omits: position 0, NO_NAME, false flags, a null
    // comment and NO_DATA_TYPE. For example, a map with only Name and DataType leaves the position
    // at 0 and clears any comment.
    setPosition(position != null ? PropertyConverter.importShort(position) : (short)0);
    setName(name != null ? PropertyConverter.importString(name) : ModelConsts.NO_NAME);
    setNameSurrogate(nameSurrogate != null ? PropertyConverter.importBoolean(nameSurrogate) : false);
    setNameScripted(nameScripted != null ? PropertyConverter.importBoolean(nameScripted) : false);
    setNameQuoted(nameQuoted != null ? PropertyConverter.importBoolean(nameQuoted) : false);
    setComment(comment != null ? PropertyConverter.importString(comment) : null);
    setDataType(dataType != null ? PropertyConverter.importDataType(dataType) : ModelConsts.NO_DATA_TYPE);
  }
}
