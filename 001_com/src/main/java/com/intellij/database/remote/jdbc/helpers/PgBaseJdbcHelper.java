/*
 * Binds statement parameters, reads driver values, reshapes column type metadata and picks a
 * concrete helper for PostgreSQL, Redshift, Greenplum and CockroachDB. Lookups by type name
 * (operator, native, editable) go through THashSets built with a case-insensitive hashing
 * strategy. detect(Connection, ...) reads the server's version string and creates the matching
 * subclass. connect first checks the driver class name and only then defers to JdbcHelperImpl.
 */
package com.intellij.database.remote.jdbc.helpers;

import com.intellij.database.remote.jdbc.ColumnInfo;
import com.intellij.database.remote.jdbc.RemotePreparedStatement;
import com.intellij.database.remote.jdbc.impl.JdbcRemoteObject;
import com.intellij.execution.rmi.ssl.SslSocketFactory;
import com.intellij.util.containers.ContainerUtilRt;

import gnu.trove.THashSet;
import gnu.trove.TObjectHashingStrategy;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Arrays;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.dekaf.Postgres;
import org.jetbrains.dekaf.Rdbms;
import org.jetbrains.dekaf.Redshift;

/**
 * @noinspection UnusedDeclaration
 */
@SuppressWarnings({"WeakerAccess", "unchecked", "SameParameterValue"})
public abstract class PgBaseJdbcHelper extends JdbcHelperImpl {
  public static final String PG_TIMESTAMP_TZ = "timestamptz";
  static final String PG_TIME_TZ_NAME = "timetz";

  private static final String JSON = "json";
  private static final String JSONB = "jsonb";

  protected static final String VARBIT = "varbit";
  protected static final String BIT = "bit";

  private static final String TX_SNAPSHOT = "txid_snapshot";

  // Built by set(), so lookups ignore case: "POINT" matches as well as "point".
  private static final Set<String> CUSTOM_OPERATOR_TYPES = set("point", "polygon");
  // Must stay below CUSTOM_OPERATOR_TYPES, because static fields start in source order and union
  // would otherwise receive null and fail in addAll. Copying into a case-insensitive THashSet
  // makes the plain newHashSet entries case-insensitive too.
  protected static final Set<String> NATIVE_TYPES = union(CUSTOM_OPERATOR_TYPES, ContainerUtilRt.newHashSet(JSON, JSONB, VARBIT, BIT, TX_SNAPSHOT, "line",
                                                                                                            "lseg", "box", "path", "circle", "hstore"));
  // A superset of NATIVE_TYPES with three more names added, using the same case-insensitive
  // lookup.
  private static final Set<String> EDITABLE_TYPES = union(NATIVE_TYPES, ContainerUtilRt.newHashSet("pg_lsn", "tsquery", "tsvector"));

  public PgBaseJdbcHelper(@NotNull Rdbms rdbms, @Nullable String version, @Nullable Connection connection) {
    super(rdbms, version, connection);
  }

  // The branches are tried in order and the first match wins, so null values are handled before
  // any type-based rule.
  @Override
  public void setStatementParameter(@NotNull RemotePreparedStatement statement, @Nullable Object value, @NotNull ColumnInfo columnInfo, boolean needsEscaping, int idx)
    throws Exception {
    int type = columnInfo.getType();
    String typeName = columnInfo.getTypeName();
    String javaClassName = columnInfo.getJavaClassName();
    if (value == null) {
      // Null uuid, bit or varbit values are bound as Types.OTHER; every other null keeps the JDBC
      // type that columnInfo reports.
      statement.setNull(idx, isUuidColumn(typeName) || isPgBitColumn(typeName) ? Types.OTHER : type);
    }
    //may have tricky types such as OTHER in Postgres, but it is okay to pass it as object
    else if (type == Types.ARRAY && value instanceof Object[]) {
      // Array type names carry a leading underscore, so "_int4" is passed as the element type
      // "int4", and "_my_mood" as "my_mood".
      statement.setArray(idx, typeName.startsWith("_") ? typeName.substring(1) : typeName, (Object[])value);
    }
    else if (Arrays.asList("tid", "uuid", "money", "interval").contains(typeName) || isPgBitColumn(typeName) ||
             type == Types.ARRAY || type == Types.STRUCT ||
             type == Types.OTHER || Object.class.getName().equals(javaClassName)) {
      // For bit columns a Boolean is sent as text, so true becomes "1" and false becomes "0". Any
      // other value is passed through unchanged. An ARRAY value that is not an Object[] also lands
      // in this branch.
      boolean isBooleanBit = isPgBitColumn(typeName) && value instanceof Boolean;
      statement.setObject(idx, isBooleanBit ? ((Boolean)value ? "1" : "0") : value, Types.OTHER);
    }
    else if (type == Types.SQLXML) {
      // Only SQLXML values go through escapeSqlRegex, and needsEscaping decides whether escaping
      // is applied.
      statement.setObject(idx, escapeSqlRegex(value, needsEscaping), Types.SQLXML);
    }
    else {
      // Anything not matched above falls back to the generic JdbcHelperImpl binding.
      super.setStatementParameter(statement, value, columnInfo, needsEscaping, idx);
    }
  }

  @SuppressWarnings("RedundantIfStatement")
  protected boolean isPgBitColumn(@NotNull String name) {
    // Only the Postgres Rdbms treats bit/varbit specially; for any other myRdbms this method
    // returns false, whatever the name.
    if (myRdbms != Postgres.RDBMS) return false;

    if (VARBIT.equalsIgnoreCase(name) || BIT.equalsIgnoreCase(name)) {
      return true;
    }

    return false;
  }

  @Override
  public boolean isZonedTimestampColumn(@Nullable String typeName, int jdbcType) {
    // The type name is compared ignoring case here, while the timetz check below is
    // case-sensitive.
    if (typeName != null && PG_TIMESTAMP_TZ.equalsIgnoreCase(typeName)) {
      return true;
    }
    return super.isZonedTimestampColumn(typeName, jdbcType);
  }

  @Override
  public boolean isZonedTimeColumn(@Nullable String typeName) {
    if (typeName != null && PG_TIME_TZ_NAME.equals(typeName)) {
      return true;
    }
    return super.isZonedTimeColumn(typeName);
  }

  @Override
  public Object convertValue(JdbcRemoteObject exporter, Object o) throws RemoteException, SQLException {
    // o must be non-null, since getClass() is called on it before anything else.
    Class<?> c = o.getClass();
    String className = c.getName();

    if (className.startsWith("org.postgresql")) {
      // A null result means the class was not recognised, and the generic conversion is used
      // instead.
      Object result = convertValue(className, o);
      if (result != null) {
        return result;
      }
    }

    return super.convertValue(exporter, o);
  }

  @Override
  public void adjustType(@NotNull Type e) {
    if (e.typeName == null) {
      return;
    }

    // Lowercasing with Locale.ENGLISH keeps the comparisons below from depending on the JVM's
    // default locale.
    String t = e.typeName.toLowerCase(Locale.ENGLISH);

    // Both e.typeName and t are rewritten, so the length rules below see the real storage type:
    // "SERIAL" becomes int4 and then gets length -1 from PG_UNLIMITED_TYPES.
    if ("serial".equals(t)) {
      e.typeName = "int4";
      t = "int4";
    }
    else if ("bigserial".equals(t)) {
      e.typeName = "int8";
      t = "int8";
    }
    else if ("char".equals(t)) {
      // The quoted spelling is the one PG_UNLIMITED_TYPES holds, so a char column ends up with
      // length -1.
      e.typeName = "\"char\"";
      t = "\"char\"";
    }

    // Examples: numeric with length 1001 becomes -1, while numeric(20) keeps 20. A timestamp with
    // length 0 is caught here and never reaches the time branch, so its scale stays unchanged.
    if (e.length == 0 ||
        PG_UNLIMITED_TYPES.contains(t) ||
        ("numeric".equals(t) && e.length > 1000) ||
        e.length == Integer.MAX_VALUE) {
      e.length = -1;  // unlimited length
    }
    else if ("time".equals(t) || "timestamp".equals(t) || "timetz".equals(t) || "timestamptz".equals(t) || "interval".equals(t)) {
      // Time types carry their fractional precision in scale, which this moves into length:
      // timestamp with scale 6 becomes length 6, scale 0. On Redshift the length is -1.
      e.length = myRdbms == Redshift.RDBMS ? -1 : e.scale;
      e.scale = 0;
    }
  }

  // This is a plain case-sensitive set, which works because adjustType only looks up the
  // lowercased name t.
  private static final Set<String> PG_UNLIMITED_TYPES = ContainerUtilRt.newHashSet(
    "int2",
    "int4",
    "int8",
    "bool",
    "float4",
    "float8",
    "money",
    "date",
    "\"char\""
  );

  private static boolean isUuidColumn(@Nullable String typeName) {
    return typeName != null && "uuid".equalsIgnoreCase(typeName);
  }

  // The class names are matched exactly, and null is returned for anything else so the caller
  // falls through to the generic conversion.
  private static Object convertValue(@NotNull String className, @NotNull Object o) {
    // in order not to introduce dependency on driver
    // check classes by their names

    if (className.equals("org.postgresql.jdbc4.Jdbc4SQLXML") || className.equals("org.postgresql.jdbc.PgSQLXML")) {
      return JdbcNativeUtil.tryGetString(o);
    }

    return null;
  }

  public static boolean isCustomOperatorType(@NotNull String typeName) {
    return CUSTOM_OPERATOR_TYPES.contains(typeName);
  }

  // Returns false for json, jsonb and txid_snapshot in any letter case, and true for every other
  // name.
  public static boolean canCompare(@NotNull String typeName) {
    return !JSON.equalsIgnoreCase(typeName) && !JSONB.equalsIgnoreCase(typeName) && !TX_SNAPSHOT.equalsIgnoreCase(typeName);
  }

  // A STRUCT column counts as editable whatever its type name is.
  public static boolean isEditableType(@NotNull String typeName, int type) {
    return EDITABLE_TYPES.contains(typeName) || type == Types.STRUCT;
  }

  @NotNull
  private static Set<String> set(@NotNull String... elements) {
    return new THashSet<String>(Arrays.asList(elements), CaseInsensitiveStringHashingStrategy.INSTANCE);
  }

  @NotNull
  private static Set<String> union(@NotNull Set<String>... elements) {
    Set<String> set = new THashSet<String>(CaseInsensitiveStringHashingStrategy.INSTANCE);
    for (Set<String> set1 : elements) {
      set.addAll(set1);
    }
    return set;
  }

  // Hashes the lowercased string so that strings equal ignoring case land in the same bucket, as
  // equals() requires. Null elements would throw.
  private static class CaseInsensitiveStringHashingStrategy implements TObjectHashingStrategy<String> {
    public static final CaseInsensitiveStringHashingStrategy INSTANCE = new CaseInsensitiveStringHashingStrategy();

    @Override
    public int computeHashCode(String s) {
      return s.toLowerCase(Locale.ENGLISH).hashCode();
    }

    @Override
    public boolean equals(String s1, String s2) {
      return s1.equalsIgnoreCase(s2);
    }
  }

  // Subclasses cannot override this. The order of checks decides the result: Redshift, then
  // greenplum, then cockroachdb, otherwise plain Postgres. The plain Postgres helper takes its
  // version from productVer, while the others parse versionStr.
  @Override
  public final @Nullable JdbcHelperImpl detect(@Nullable Connection delegate,
                                               @Nullable String product,
                                               @Nullable String productVer) throws Exception {
    if (!JdbcNativeUtil.detectString(product, "redshift") &&
        !JdbcNativeUtil.detectString(product, "postgres") &&
        !JdbcNativeUtil.detectString(product, "greenplum")) {
      return null;
    }

    // With a live delegate connection the version comes from the server's version() text; without
    // one, the product version supplied by the caller is used.
    String versionStr = delegate == null ?
                        productVer
                                         : JdbcNativeUtil.getString(delegate, "select version()");
    JdbcNativeUtil.logInfo("version: " + versionStr);
    return JdbcNativeUtil.detectString(versionStr, Redshift.RDBMS.code) ?
           RsJdbcHelper.create(delegate, versionStr)
                                                              : JdbcNativeUtil.detectString(versionStr, "greenplum") ?
                                                                GPlumJdbcHelper.create(delegate, versionStr)
                                                                                                      : JdbcNativeUtil.detectString(versionStr, "cockroachdb")
                                                                                                        ? CRoachJdbcHelper.create(delegate, versionStr)
                                                                                                        : PgJdbcHelper.create(delegate, productVer);
  }

  // Every subclass reports ILIKE support unless it overrides this.
  @Override
  public boolean supportsIlike() {
    return true;
  }

  // Goes through setIfEmpty for each of ssl, sslmode=verify-full and the socket factory. The
  // factory is given by class name, as the PostgreSQL driver's sslfactory property expects.
  @Override
  protected void enableSsl(@NotNull Properties properties) {
    setIfEmpty(properties, "ssl", "true");
    setIfEmpty(properties, "sslmode", "verify-full");
    setIfEmpty(properties, "sslfactory", SslSocketFactory.class.getName());
  }

    // Delegates to JdbcHelperImpl.connect with the same arguments, but only once the driver class
    // name check in detect passes.
    @Override
    public @Nullable Connection connect(@NotNull Driver driver,
                                        String url,
                                        @NotNull Properties properties,
                                        @NotNull Map<String, Serializable> extra) throws SQLException {
        // Returning null leaves the connection to other helpers.
        if (!detect(driver, url)) {
            return null;
        }

        return super.connect(driver, url, properties, extra);
    }

    @Override
    public boolean detect(@NotNull Driver driver, @Nullable String url) {
        String driverClassName = driver.getClass().getName();
        // This is a case-sensitive substring test on the driver class name.
        return driverClassName.contains("postgresql") || driverClassName.contains("redshift") || driverClassName.contains("Greenplum");
    }

}
