package com.intellij.database.dataSource;

import com.intellij.database.Dbms;
import com.intellij.database.util.Version;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An open connection to a data source's database, with the kind and version detected on it.
 */
public interface DatabaseConnection {
  @NotNull Dbms getDbms();

  @NotNull Version getVersion();

  @NotNull Connection getJdbcConnection();

  @Nullable DatabaseMetaData getMetaData() throws SQLException;
}
