/*
 * Adds the writable side of a Cassandra object type. The schema becomes non-null and also serves
 * as the parent, and the attribute family is the only child family. importProperties fills the
 * object from the string map that CassObjectType.exportProperties produces. Each call sets all six
 * properties, so a key missing from the map resets that property to the same default that export
 * leaves out.
 */
package com.intellij.database.dialects.cassandra.model;

import com.intellij.database.model.ModelConsts;
import com.intellij.database.model.basic.BasicModElement;
import com.intellij.database.model.basic.BasicModIdentifiedElement;
import com.intellij.database.model.basic.BasicModNamedElement;
import com.intellij.database.model.families.ModFamily;
import com.intellij.database.model.families.ModNamingIdentifyingFamily;
import com.intellij.database.model.families.ModPositioningNamingFamily;
import com.intellij.database.model.properties.PropertyConverter;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CassModObjectType extends CassObjectType, BasicModIdentifiedElement, BasicModNamedElement {
  @Override
  @NotNull CassModSchema getSchema();

  @Override
  default @NotNull
  CassModSchema getParent() { return getSchema(); }

  @Override
  @NotNull ModNamingIdentifyingFamily<? extends CassModObjectType> getParentFamily();

  @Override
  @NotNull ModPositioningNamingFamily<? extends CassModObjectTypeAttribute> getAttributes();

  @Override
  default @NotNull List<? extends ModFamily<? extends BasicModElement>> getFamilies() {return Collections.singletonList(getAttributes()); }

  @Override
  void setComment(@Nullable String comment);

  @Override
  default void importProperties(@NotNull Map<String, String> _properties) {
    String objectId = _properties.get("ObjectId");
    String name = _properties.get("Name");
    String nameSurrogate = _properties.get("NameSurrogate");
    String nameScripted = _properties.get("NameScripted");
    String nameQuoted = _properties.get("NameQuoted");
    String comment = _properties.get("Comment");

    // Each fallback mirrors a value that export skips: Long.MIN_VALUE for no id,
    // ModelConsts.NO_NAME, false for the three flags and null for the comment. For example, a map
    // holding only Name yields id Long.MIN_VALUE and all flags false, overwriting earlier values.
    setObjectId(objectId != null ? PropertyConverter.importLong(objectId) : Long.MIN_VALUE);
    setName(name != null ? PropertyConverter.importString(name) : ModelConsts.NO_NAME);
    setNameSurrogate(nameSurrogate != null ? PropertyConverter.importBoolean(nameSurrogate) : false);
    setNameScripted(nameScripted != null ? PropertyConverter.importBoolean(nameScripted) : false);
    setNameQuoted(nameQuoted != null ? PropertyConverter.importBoolean(nameQuoted) : false);
    setComment(comment != null ? PropertyConverter.importString(comment) : null);
  }
}
