// Stand-in for the database meta-model: a data source, the root of its model.
package com.intellij.database.model;

import com.intellij.database.Dbms;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Every default gives UNKNOWN or null, except the family, which follows getDbms.
 */
public interface DasDataSource extends DasObject {
  String getUniqueId();

  default @NotNull Dbms getDbms() {
    return Dbms.UNKNOWN;
  }

  default @Nullable com.intellij.database.util.Version getVersion() {
    return null;
  }

  default @Nullable DasModel getModel() {
    return null;
  }

  default @NotNull com.intellij.database.DatabaseFamilyId getFamilyId() {
    return com.intellij.database.DatabaseFamilyId.forDbms(getDbms());
  }

  default @Nullable String getDatabaseProductName() {
    return null;
  }

  default @Nullable String getDatabaseProductVersion() {
    return null;
  }

  default @Nullable RawConnectionConfig getConnectionConfig() {
    return null;
  }
}
