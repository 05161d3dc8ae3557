/*
 * Adapts the shared JDBC helper to Snowflake connections. detect accepts a connection only when
 * its product name matches, then create logs the reported version and builds an instance holding
 * the part that extractVersion finds. The instance binds no-time-zone timestamp parameters as
 * text, treats two zoned timestamp type names as zoned, and rewrites length and scale for the type
 * names in the two sets.
 */
package com.intellij.database.remote.jdbc.helpers;

import com.intellij.database.remote.jdbc.ColumnInfo;
import com.intellij.database.remote.jdbc.RemotePreparedStatement;
import com.intellij.util.containers.ContainerUtilRt;

import java.sql.Connection;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.dekaf.Rdbms;

public class SFlakeJdbcHelper extends JdbcHelperImpl {
  public SFlakeJdbcHelper(@Nullable String version, @Nullable Connection delegate) {
    super(Rdbms.of("SNOWFLAKE"), version, delegate);
  }

  public SFlakeJdbcHelper() {
    this(null, null);
  }

  @Override
  public void setStatementParameter(@NotNull RemotePreparedStatement st, @Nullable Object o, @NotNull ColumnInfo meta, boolean stringsOnly, int idx) throws Exception {
    // TIMESTAMPNTZ values are bound as their string form
    if (meta.getType() == Types.TIMESTAMP && o instanceof Timestamp && "TIMESTAMPNTZ".equals(meta.getTypeName())) {
      // Timestamp.toString gives the yyyy-mm-dd hh:mm:ss.fffffffff form. All three checks must
      // hold, so a String value or a TIMESTAMPTZ column goes to the inherited binding.
      st.setString(idx, o.toString());
    } else {
      super.setStatementParameter(st, o, meta, stringsOnly, idx);
    }
  }
  
  private static final Set<String> SFLAKE_UNLIMITED_TYPES = ContainerUtilRt.newHashSet("DOUBLE", "ARRAY", "OBJECT", "VARIANT", "BOOLEAN", "DATE", "BINARY");

  private static final Set<String> SFLAKE_TIME_TYPES = ContainerUtilRt.newHashSet("TIME", "TIMESTAMPTZ", "TIMESTAMPLTZ", "TIMESTAMPNTZ");

  @Override
  public boolean isZonedTimestampColumn(@Nullable String typeName, int jdbcType) {
    // Matches exact upper-case names only; any other name, including null, is left to the
    // inherited check.
    return "TIMESTAMPTZ".equals(typeName) || "TIMESTAMPLTZ".equals(typeName) || super.isZonedTimestampColumn(typeName, jdbcType);
  }

  @Override
  public void adjustType(@NotNull Type type) {
    // Names are matched case-sensitively, a null name leaves the type as reported, and the
    // inherited adjustType is not called. For a time type the scale moves into length, so
    // TIMESTAMPNTZ reported with scale 9 ends with length 9 and scale 0.
    if (type.typeName != null && SFLAKE_UNLIMITED_TYPES.contains(type.typeName)) {
      type.length = -1;
    } else if (type.typeName != null && SFLAKE_TIME_TYPES.contains(type.typeName)) {
      type.length = type.scale;
      type.scale = 0;
    }
  }

  @Override
  public @Nullable JdbcHelperImpl detect(@Nullable Connection delegate, @Nullable String dbmsName, @Nullable String productVersion) {
    // Null means this helper does not apply to the connection.
    if (!JdbcNativeUtil.detectString(dbmsName, "snowflake")) return null;

    return create(delegate, productVersion);
  }

  @Override
  public @Nullable String parseVersion(@Nullable String productVersion) {
    return extractVersion(productVersion);
  }

  @Override
  public boolean supportsIlike() {
    return true;
  }

  @NotNull
  protected static SFlakeJdbcHelper create(@Nullable Connection delegate, @Nullable String productVersion) {
    JdbcNativeUtil.logInfo("getDatabaseProductVersion: " + productVersion);
    return new SFlakeJdbcHelper(extractVersion(productVersion), delegate);
  }

  @Nullable
  public static String extractVersion(@Nullable String productVersion) {
    return JdbcNativeUtil.findVersion(productVersion, JdbcNativeUtil.DEFAULT_VERSION_PATTERN);
  }

}
