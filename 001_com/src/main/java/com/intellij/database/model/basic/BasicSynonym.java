/*
 * The read side of a synonym's target: an optional link, database, schema and object name, plus a
 * non-null kind that BasicMixinSynonym resolves against the model.
 */
package com.intellij.database.model.basic;

import com.intellij.database.model.ObjectKind;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface BasicSynonym extends BasicMajorObject, BasicMixinSynonym {
  @Nullable
  String getTargetDbLinkName();

  @Nullable
  String getTargetDatabaseName();

  @Nullable
  String getTargetSchemaName();

  @Nullable
  String getTargetObjectName();

  @NotNull
  @Override
  ObjectKind getTargetObjectKind();
}
