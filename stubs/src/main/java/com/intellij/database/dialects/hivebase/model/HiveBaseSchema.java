// Stand-in for the database meta-model: a Hive database (schema), where its files lie, who owns it and its properties.
package com.intellij.database.dialects.hivebase.model;

import com.intellij.database.model.basic.BasicSchema;

import java.util.Map;

public interface HiveBaseSchema extends BasicSchema {
  default String getLocation() {
    return null;
  }

  default String getOwner() {
    return null;
  }

  /** The database properties a script writes: those the server sets itself are left out. */
  default Map<String, String> getNonIgnoredProperties() {
    return Map.of();
  }
}
