/*
 * Adapts the generic JDBC helper to HSQLDB by turning driver-specific bit data into BitString
 * values and clearing column lengths that carry no size information. detect returns null when the
 * product name check fails, and otherwise builds a helper whose version has already been
 * extracted. Values reach BitString by two routes: convertValue reflects on HSQLDB BinaryData
 * objects, while tryGetObject reads BIT columns wider than one bit straight from the result set.
 * adjustType edits the shared Type holder in place.
 */
package com.intellij.database.remote.jdbc.helpers;

import com.intellij.database.remote.jdbc.RemoteResultSet;
import com.intellij.database.remote.jdbc.impl.BitString;
import com.intellij.database.remote.jdbc.impl.JdbcRemoteObject;
import com.intellij.database.remote.jdbc.impl.ReflectionHelper;
import com.intellij.util.ReflectionUtilRt;
import com.intellij.util.containers.ContainerUtilRt;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Locale;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.dekaf.Rdbms;

public class HsqlJdbcHelper extends JdbcHelperImpl {
  public HsqlJdbcHelper(@Nullable String version, @Nullable Connection connection) {
    super(Rdbms.of("HSQLDB"), version, connection);
  }

  public HsqlJdbcHelper() {
    this(null, null);
  }

  @Override
  public @Nullable String parseVersion(@Nullable String version) {
    return extractVersion(version);
  }

  @Override
  public Object convertValue(JdbcRemoteObject exporter, Object value) throws RemoteException, SQLException {
    // The value must be non-null, since getClass on null throws NullPointerException.
    Class<?> aClass = value.getClass();
    String name = aClass.getName();
    // Matching by class name avoids a compile-time reference to the driver's type.
    if ("org.hsqldb.types.BinaryData".equals(name)) {
      Object result = convertBinaryData(value);
      // A null from the conversion falls through to the generic conversion below.
      if (result != null) return result;
    }

    return super.convertValue(exporter, value);
  }

  // multi-bit BIT columns are returned as bit strings unless raw values are requested
  @Override
  protected @Nullable Object tryGetObject(@NotNull RemoteResultSet.DataRetrievingOptions options, @NotNull ResultSet resultSet,
                                          @NotNull ResultSetMetaData metaData, int columnIndex) throws SQLException {
    String columnTypeName = metaData.getColumnTypeName(columnIndex);
    boolean isBit = "bit".equalsIgnoreCase(columnTypeName);
    if (isBit && !options.raw) {
      int precision = metaData.getPrecision(columnIndex);
      // Only multi-bit columns are handled here; for example BIT(12) reports precision 12 and
      // yields a 12-bit BitString over the column bytes, while precision 1 goes to the superclass.
      if (precision > 1) {
        byte[] bytes = resultSet.getBytes(columnIndex);
        return BitString.of(bytes, precision);
      }
    }

    return super.tryGetObject(options, resultSet, metaData, columnIndex);
  }

  @Override
  public void adjustType(@NotNull Type e) {
    if (e.typeName == null) return;

    // Lowercasing with a fixed locale keeps matches such as "INTEGER" to "integer" independent of
    // the default locale.
    String t = e.typeName.toLowerCase(Locale.ENGLISH);
    long oneGb = 1024L * 1024 * 1024;
    long sixteenMb = 1024L * 1024 * 16;
    // Length becomes -1 for the fixed-size types in the set, zero lengths, the time, timestamp and
    // interval families, and the exact sizes 1073741824 for clob or blob, 16777216 for varbinary
    // and 128 for numeric or decimal. For example, a BLOB of length 1073741824 becomes -1, while
    // one of length 1000 keeps its length.
    if (HSQLDB_UNLIMITED_TYPES.contains(t) ||
        e.length == 0 ||
        t.startsWith("time") ||
        t.startsWith("timestamp") ||
        t.startsWith("interval") ||
        (t.equals("clob") || t.equals("blob")) && e.length == oneGb ||
        t.equals("varbinary") && e.length == sixteenMb ||
        (t.equals("numeric") || t.equals("decimal")) && e.length == 128) {
      e.length = -1;
    }
  }

  private static @Nullable Object convertBinaryData(@NotNull Object value) {
    // Calls the no-argument isBits method reflectively, and the result is trusted only if it is a
    // Boolean.
    Object bits = ReflectionHelper.tryInvokeMethod(value, "isBits", (Class<?>[])null, null);
    Object bytes = JdbcNativeUtil.tryGetBytes(value);
    // Data is a bit string only when the bytes are a byte[] and isBits gave true; otherwise the
    // bytes result is returned unchanged, and a null makes convertValue fall back.
    if (bytes instanceof byte[] && bits instanceof Boolean && (boolean)bits) {
      // Reads the bitLength field reflectively; if it yields null, the plain bytes are returned.
      Long length = ReflectionUtilRt.getField(value.getClass(), value, long.class, "bitLength");
      if (length == null) return bytes;
      return BitString.of((byte[])bytes, length);
    }

    return bytes;
  }

  /**
   * Lowercase names, since adjustType compares lowercased type names against this set.
   */
  private static final Set<String> HSQLDB_UNLIMITED_TYPES = ContainerUtilRt.newHashSet("integer",
                                                                                       "smallint",
                                                                                       "bigint",
                                                                                       "tinyint",
                                                                                       "double",
                                                                                       "uuid",
                                                                                       "date");

  @Override
  public final @Nullable JdbcHelperImpl detect(@Nullable Connection delegate, @Nullable String product, @Nullable String productVer) {
    if (!JdbcNativeUtil.detectString(product, "hsql")) return null;
    JdbcNativeUtil.logInfo("getDatabaseProductName: " + product);
    return create(delegate, productVer);
  }

  private static @NotNull HsqlJdbcHelper create(@Nullable Connection delegate, @Nullable String productVer) {
    JdbcNativeUtil.logInfo("getDatabaseProductVersion: " + productVer);
    // The stored version is extracted with the same pattern that parseVersion uses.
    return new HsqlJdbcHelper(extractVersion(productVer), delegate);
  }

  public static @Nullable String extractVersion(@Nullable String version) {
    return JdbcNativeUtil.findVersion(version, JdbcNativeUtil.DEFAULT_VERSION_PATTERN);
  }
}
