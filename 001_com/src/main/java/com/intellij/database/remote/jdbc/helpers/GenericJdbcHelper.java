/*
 * Fallback helper for products with no dedicated helper. detect never returns null: it reads major
 * and minor versions from the connection metadata and, failing that, parses the product version
 * string. The reported product name is kept and returned as the DBMS name.
 */
package com.intellij.database.remote.jdbc.helpers;

import java.sql.Connection;
import java.sql.DatabaseMetaData;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.dekaf.jdbc.UnknownDatabase;

public class GenericJdbcHelper extends JdbcHelperImpl {
  private final String myProduct;

  public GenericJdbcHelper(@Nullable String product, @Nullable String version, @Nullable Connection connection) {
    super(UnknownDatabase.RDBMS, version, connection);
    // A null product falls back to the unknown-database code, so getDbmsName never returns null.
    myProduct = product != null ? product : UnknownDatabase.RDBMS.code;
  }

  public GenericJdbcHelper() {
    this(null, null, null);
  }

  @Override
  public @Nullable String parseVersion(@Nullable String version) {
    return JdbcNativeUtil.findVersion(version, JdbcNativeUtil.DEFAULT_VERSION_PATTERN);
  }

  @Override
  public @NotNull String getDbmsName() {
    return myProduct;
  }

  /**
   * getMetaData sits outside the try, so its failure propagates. A metadata major of 12 and minor
   * of 3 give "12.3". Any Throwable from those calls, or no connection at all, leaves version null
   * and switches to pattern parsing.
   */
  @Override
  public final @NotNull GenericJdbcHelper detect(@Nullable Connection delegate, @Nullable String product, @Nullable String productVer)
    throws Exception {
    DatabaseMetaData md = delegate == null ? null : delegate.getMetaData();
    String version = null;
    if (md != null) {
      try {
        version = md.getDatabaseMajorVersion() + "." + md.getDatabaseMinorVersion();
      }
      catch (Throwable ignore) {
      }
    }
    if (version == null) {
      version = JdbcNativeUtil.findVersion(productVer, JdbcNativeUtil.DEFAULT_VERSION_PATTERN);
    }
    JdbcNativeUtil.logInfo("getDatabaseProductName: " + product + "\ngetDatabaseMajorVersion.getDatabaseMinorVersion: " + version);

    return new GenericJdbcHelper(product, version, delegate);
  }
}
