package com.intellij.database.remote.jdbc.helpers;

import java.sql.Connection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.dekaf.Rdbms;

/**
 * Shared base of the PostgreSQL, Greenplum and CockroachDB helpers; Redshift extends
 * PgBaseJdbcHelper directly.
 */
public abstract class PgGPlumJdbcHelperBase extends PgBaseJdbcHelper {
  protected PgGPlumJdbcHelperBase(@NotNull Rdbms rdbms, @Nullable String version, @Nullable Connection connection) {
    super(rdbms, version, connection);
  }
}
