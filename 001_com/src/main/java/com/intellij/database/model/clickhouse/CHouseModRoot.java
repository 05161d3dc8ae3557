/*
 * Mutable counterpart of CHouseRoot: it narrows the schema and routine families to their Mod types
 * and restores root properties from the string map written by CHouseRoot.exportProperties.
 */
package com.intellij.database.model.clickhouse;

import com.intellij.database.DatabaseFamilyId;
import com.intellij.database.model.basic.BasicModElement;
import com.intellij.database.model.basic.BasicModSingleDatabaseRoot;
import com.intellij.database.model.families.ModFamily;
import com.intellij.database.model.families.ModNamingFamily;
import com.intellij.database.model.properties.PropertyConverter;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public interface CHouseModRoot extends CHouseRoot, BasicModSingleDatabaseRoot {
  @Override
  @NotNull ModNamingFamily<? extends CHouseModSchema> getSchemas();

  @Override
  @NotNull ModNamingFamily<? extends CHouseModRoutine> getRoutines();

  @Override
  default @NotNull List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
    return Arrays.asList(getSchemas(), getRoutines());
  }

  @Override
  default void importProperties(@NotNull Map<String, String> _properties) {
    String _prop_serverVersion = _properties.get("ServerVersion");
    String _prop_familyId = _properties.get("FamilyId");
    setServerVersion(_prop_serverVersion != null ? PropertyConverter.importVersion(_prop_serverVersion) : null);
    setFamilyId(_prop_familyId != null ? PropertyConverter.importDatabaseFamilyId(_prop_familyId) : DatabaseFamilyId.CLICKHOUSE);
  }
}
