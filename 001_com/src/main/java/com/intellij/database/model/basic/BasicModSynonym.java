/*
 * Adds writable target coordinates to a synonym. Each setter has a matching BasicMetaProperty
 * constant, built from a property name, a value converter and this interface as owner. These let
 * the target link, database, schema, object name and kind be handled as generic properties of the
 * model.
 */
package com.intellij.database.model.basic;

import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.properties.PropertyConverter;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface BasicModSynonym extends BasicSynonym, BasicModMixinSynonym, BasicModMajorObject {
  void setTargetDbLinkName(@Nullable String dbLinkName);

  void setTargetDatabaseName(@Nullable String databaseName);

  void setTargetSchemaName(@Nullable String schemaName);

  void setTargetObjectName(@Nullable String objectName);

  /**
   * The kind cannot be null. The resolution code in BasicMixinSynonym treats ObjectKind.NONE as
   * "any kind".
   */
  void setTargetObjectKind(@NotNull ObjectKind kind);

  BasicMetaProperty<String> TARGET_DB_LINK_NAME = BasicMetaProperty.create("TargetDbLinkName", PropertyConverter.T_STRING, BasicModSynonym.class);
  BasicMetaProperty<String> TARGET_DATABASE_NAME = BasicMetaProperty.create("TargetDatabaseName", PropertyConverter.T_STRING, BasicModSynonym.class);
  BasicMetaProperty<String> TARGET_SCHEMA_NAME = BasicMetaProperty.create("TargetSchemaName", PropertyConverter.T_STRING, BasicModSynonym.class);
  BasicMetaProperty<String> TARGET_OBJECT_NAME = BasicMetaProperty.create("TargetObjectName", PropertyConverter.T_STRING, BasicModSynonym.class);
  /**
   * Uses the object-kind converter, unlike the four string-valued properties above.
   */
  BasicMetaProperty<ObjectKind> TARGET_OBJECT_KIND = BasicMetaProperty.create("TargetObjectKind", PropertyConverter.T_OBJECT_KIND, BasicModSynonym.class);
}
