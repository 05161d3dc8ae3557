/*
 * Adapts the shared JDBC helper base to Hive, whose driver lacks several standard features. The
 * helper declares no transactions, no escape support and no Calendar-aware timestamps, and reports
 * result sets as forward-only. Its other overrides correct what the driver returns: column labels
 * lose their table prefix, a zero update count becomes the "no info" value -2, and FLOAT columns
 * yield Float. On the way in, setStatementParameter binds LOB, byte array and BigInteger values
 * itself and passes all other values to the base class.
 */
package com.intellij.database.remote.jdbc.helpers;

import com.intellij.database.remote.jdbc.ColumnInfo;
import com.intellij.database.remote.jdbc.LobInfo;
import com.intellij.database.remote.jdbc.RemotePreparedStatement;
import com.intellij.database.remote.jdbc.impl.FileBlob;
import com.intellij.database.remote.jdbc.impl.FileClob;
import com.intellij.util.containers.ContainerUtilRt;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Locale;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.dekaf.Rdbms;

public class HiveJdbcHelper extends JdbcHelperImpl {
  public HiveJdbcHelper(@Nullable String version, @Nullable Connection connection) {
    super(Rdbms.of("HIVE"), version, connection);
  }

  public HiveJdbcHelper() {
    this(null, null);
  }

  @Override
  public @Nullable String parseVersion(@Nullable String version) {
    return extractVersion(version);
  }

  @Override
  public boolean supportsTransactions() {
    return false;
  }

  @Override
  public boolean supportsEscape() {
    return false;
  }

  /**
   * Returns null unless the product name matches "Hive"; the product version string is then parsed
   * with the default pattern.
   */
  @Override
  public final @Nullable JdbcHelperImpl detect(@Nullable Connection delegate, @Nullable String product, @Nullable String productVer) {
    if (!JdbcNativeUtil.detectString(product, "Hive")) return null;
    JdbcNativeUtil.logInfo("getDatabaseProductName: " + product);

    return create(delegate, productVer);
  }

  private static @NotNull JdbcHelperImpl create(@Nullable Connection delegate, @Nullable String productVer) {
    JdbcNativeUtil.logInfo("release_version: " + productVer);
    return new HiveJdbcHelper(extractVersion(productVer), delegate);
  }

  public static @Nullable String extractVersion(@Nullable String str) {
    return JdbcNativeUtil.findVersion(str, JdbcNativeUtil.DEFAULT_VERSION_PATTERN);
  }

  @Override
  public boolean supportsCalendarInPreparedStatement() {
    return false;
  }

  @Override
  public @NotNull String getDbmsName() {
    return "HIVE";
  }

  /**
   * A null name is never in the set, so such a type loses both scale and length. Types outside the
   * set lose both, so an int column keeps no size, while decimal, numeric, varchar and char keep
   * what the driver reported.
   */
  @Override
  public void adjustType(@NotNull Type e) {
    if (e.typeName != null) e.typeName = e.typeName.toLowerCase(Locale.ENGLISH);
    if (!typesWithScale.contains(e.typeName)) {
      e.scale = -1;
      e.length = -1;
    }
  }

  /**
   * Cuts at the first dot only: "t.col" gives "col", and "a.b.c" gives "b.c".
   */
  @Override
  public String fixColumnLabel(String columnLabel) {
    // drop the table qualifier from the label
    int dotPos = columnLabel.indexOf('.');
    if (dotPos == -1) return columnLabel;
    return columnLabel.substring(dotPos + 1);
  }

  @Override
  protected void setTimestamp(@NotNull RemotePreparedStatement statement, int idx, Timestamp timestamp) throws Exception {
    // not working Calendar support in Hive
    statement.setTimestamp(idx, timestamp);
  }

  /**
   * Checks run in order: null values are bound as SQL null of the column type. File-backed LOBs
   * are wrapped in FileBlob or FileClob, and an in-memory blob passes its raw data. Byte arrays go
   * in as a binary stream. A BigInteger on a BIGINT column is bound as an object. Everything else
   * falls through to the base implementation.
   */
  @Override
  public void setStatementParameter(@NotNull RemotePreparedStatement statement,
                                    @Nullable Object value,
                                    @NotNull ColumnInfo columnInfo,
                                    boolean needsEscaping,
                                    int idx) throws Exception {
    int type = columnInfo.getType();
    if (value == null) {
      statement.setNull(idx, type);
    }
    else if (value instanceof LobInfo.FileBlobInfo) {
      LobInfo.FileBlobInfo info = (LobInfo.FileBlobInfo)value;
      statement.setObject(idx, new FileBlob(info.file));
    }
    else if (value instanceof LobInfo.FileClobInfo) {
      LobInfo.FileClobInfo info = (LobInfo.FileClobInfo)value;
      statement.setObject(idx, new FileClob(info.file, info.charset));
    }
    else if (value instanceof LobInfo.BlobInfo) {
      statement.setObject(idx, ((LobInfo.BlobInfo)value).data);
    }
    else if (value instanceof byte[]) {
      statement.setBinaryStream(idx, new ByteArrayInputStream((byte[])value));
    }
    else if (type == Types.BIGINT && value instanceof BigInteger) {
      statement.setObject(idx, value);
    }
    else {
      super.setStatementParameter(statement, value, columnInfo, needsEscaping, idx);
    }
  }

  /**
   * Forward-only whatever the delegate result set reports.
   */
  @Override
  public int getType(@NotNull ResultSet delegate) {
    return ResultSet.TYPE_FORWARD_ONLY;
  }

  /**
   * Backslash escapes the characters listed in getCharsToEscape, including itself.
   */
  @Override
  public char getEscapeChar() {
    return '\\';
  }

  @Override
  protected @NotNull String getCharsToEscape() {
    return "%_\\";
  }

  /**
   * Positive and negative counts pass through unchanged.
   */
  @Override
  public int fixUpdateCount(int update) {
    // a zero count is reported as "no info"
    if (update == 0) return -2;
    return update;
  }

  /**
   * A Double read from a FLOAT column is narrowed to Float; any other value, or a non-Double in a
   * FLOAT column, is returned as is.
   */
  @Override
  protected Object fixRowObject(Object object, ResultSetMetaData metaData, int column) throws SQLException {
    if (metaData.getColumnType(column) == Types.FLOAT && object instanceof Double) {
      return ((Double)object).floatValue();
    }
    return object;
  }

  /**
   * Lowercase names, matched against the name adjustType has already lowercased.
   */
  private static final Set<String> typesWithScale = ContainerUtilRt.newHashSet("decimal", "varchar", "char", "numeric");
}
