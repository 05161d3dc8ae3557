/*
 * Adapts the generic JDBC helper to Oracle by remapping driver type codes, normalizing column type
 * names, reading rows, binding timestamps and converting objects whose class name starts with
 * "oracle." into JDK values through reflection, so the driver is not needed at compile time. The
 * constructor reads the driver version, the timestampTzInGmt connection property and the session
 * time zone once, and these three final fields then steer how TIMESTAMPTZ and TIMESTAMPLTZ values
 * are converted. Instances come from detect and create, which accept only product names matching
 * "oracle" and pass the product version through findVersion with the default pattern.
 */
package com.intellij.database.remote.jdbc.helpers;

import com.intellij.database.remote.jdbc.RemotePreparedStatement;
import com.intellij.database.remote.jdbc.RemoteResultSet;
import com.intellij.database.remote.jdbc.impl.JdbcRemoteObject;
import com.intellij.database.remote.jdbc.impl.ReflectionHelper;
import com.intellij.database.remote.jdbc.impl.ZonedValue;
import com.intellij.util.ArrayUtilRt;
import com.intellij.util.containers.ContainerUtilRt;
import com.intellij.util.text.VersionComparatorUtil;

import java.lang.reflect.Constructor;
import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Properties;
import java.util.Set;
import java.util.TimeZone;

import javax.sql.DataSource;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.dekaf.Oracle;
import org.jetbrains.dekaf.jdbc.JdbcIntermediateFacade;
import org.jetbrains.dekaf.jdbc.OracleExceptionRecognizer;
import org.jetbrains.dekaf.jdbc.OracleIntermediateFacade;

public class OraJdbcHelper extends JdbcHelperImpl {
  private static final String ORA_TIMESTAMP_TZ = "timestamp with time zone";

  public static final String TIMESTAMPTZ_CLASS_NAME = "oracle.sql.TIMESTAMPTZ";

  // index of the last character of a "YYYY-MM-DD" date part
  private static final int MIN_OFFSET_INDEX = "0000-00-00".length() - 1;

  private     final boolean         myLtzTimestampInGmt;
  private     final boolean         myTimestampInGmt;
  private     final TimeZone        mySessionTimeZone;

  public OraJdbcHelper(@Nullable String productVer, @Nullable Connection connection) {
    super(Oracle.RDBMS, productVer, connection);
    // Without a connection both flags stay false and the zone stays null, so the conversions below
    // fall back to the JVM default zone.
    if (connection != null) {
      String driverVer = getDriverVer(connection);
      myTimestampInGmt = isTimestampInGmt(connection, driverVer);
      myLtzTimestampInGmt = VersionComparatorUtil.compare(driverVer, "11.2.0.2") >= 0;
      mySessionTimeZone = getSessionZone(connection);
    } else {
      myTimestampInGmt = false;
      myLtzTimestampInGmt = false;
      mySessionTimeZone = null;
    }
  }

  public OraJdbcHelper() {
    this(null, null);
  }

  @Nullable
  @Override
  public String parseVersion(@Nullable String productVersion) {
    return extractVersion(productVersion);
  }

  @Override
  public int fixJdbcType(@Nullable String typeName, @Nullable String className, int jdbcType) {
    // Codes -101 and -102 both become TIMESTAMP, 2007 becomes VARCHAR, and every other code is
    // left to the parent.
    switch (jdbcType) {
      case -101: // Oracle timestamp types with time zone
      case -102:
        return Types.TIMESTAMP;
      case 2007:
        return Types.VARCHAR;
      default:
        return super.fixJdbcType(typeName, className, jdbcType);
    }
  }

  @Override
  public Object convertValue(JdbcRemoteObject exporter, Object value) throws RemoteException, SQLException {
    // The value must be non-null, since its class is read first; non-Oracle classes, and Oracle
    // values the private converter returns null for, go to the parent conversion.
    Class type = value.getClass();
    String objectTypeName = type.getName();
    if (objectTypeName.startsWith("oracle.")) {
      Object obj = convertValue(exporter, objectTypeName, value);
      if (obj != null) return obj;
    }

    return super.convertValue(exporter, value);
  }

  @Override
  public Object[] getCurrentRow(@NotNull RemoteResultSet.DataRetrievingOptions opts,
                                @NotNull JdbcRemoteObject exporter,
                                @NotNull ResultSet resultSet,
                                @NotNull ResultSetMetaData meta) throws SQLException {
    // Columns are read in two passes, LONGVARCHAR ones first, but each value is stored at its own
    // index, so the row keeps metadata column order and each column is fetched exactly once.
    int columnCount = meta.getColumnCount();
    Object[] row = new Object[columnCount];

    // LONGVARCHAR columns first
    for (int i = 1; i <= columnCount; ++i) {
      if (meta.getColumnType(i) == Types.LONGVARCHAR) {
        row[i - 1] = getObject(opts, exporter, resultSet, meta, i);
      }
    }
    // everything else
    for (int i = 1; i <= columnCount; ++i) {
      if (meta.getColumnType(i) != Types.LONGVARCHAR) {
        row[i - 1] = getObject(opts, exporter, resultSet, meta, i);
      }
    }
    return row;
  }

  @Nullable
  @Override
  protected ZonedValue createZonedValue(@NotNull ResultSet resultSet, int idx) throws SQLException {
    // A SQL NULL yields null; otherwise the driver's string is normalized, with getTimestamp
    // supplying the era, so a BC value gains a " BC" suffix.
    String rawValue = resultSet.getString(idx);
    return rawValue != null ? new ZonedValue(normalizeTimestamp(rawValue, resultSet.getTimestamp(idx))) : null;
  }

  /*
ORA DATATYPES:
LONG
LONG RAW
CHAR
VARCHAR2 , NVARCHAR2
NUMBER, FLOAT
DATE
BINARY_FLOAT
BINARY_DOUBLE
CLOB, NCLOB
BLOB
BFILE
ROWID, UROWID
User-Defined Types
Collection Types
REF Types
  */

  @Override
  public void adjustType(@NotNull final Type type) {
    if (type.typeName == null) {
      return;
    }
    String typeName = type.typeName.toLowerCase(Locale.ENGLISH);
    // The lookup uses the whole lower-cased name before any bracket is stripped, so "date" matches
    // but "timestamp(6)" does not.
    if (ORA_UNLIMITED_TYPES.contains(typeName)) {
      type.length = -1;
    } else if ("number".equals(typeName) && type.scale == -127) {
      type.length = -1;
      type.scale = 0;
    }
    int oBracket = typeName.indexOf('(');
    int cBracket = oBracket == -1 ? -1 : typeName.indexOf(')', oBracket);
    // Example: "TIMESTAMP(6) WITH TIME ZONE" with scale 6 gives name "TIMESTAMP", suffix "WITH
    // TIME ZONE", length 6 and scale 0.
    if (cBracket != -1) {
      // strip the bracketed part from the type name
      type.typeSuffix = type.typeName.substring(cBracket + 1).trim();
      type.typeName = type.typeName.substring(0, oBracket).trim();
      // For "INTERVAL DAY(2) TO SECOND(6)" the first bracket pair is cut, giving name "INTERVAL
      // DAY" and suffix "TO SECOND(6)", and the length is kept.
      if (!typeName.contains("interval")) {
        type.length = type.scale;
      }
      type.scale = 0;
    }
  }

  /**
   * Entries are lower case because adjustType lower-cases the name before the lookup; matching
   * types get length -1.
   */
  private static final Set<String> ORA_UNLIMITED_TYPES = ContainerUtilRt.newHashSet(
    "binary_float", "binary_double", "date",
    "nclob", "bfile",
    "long", "rowid",
    "clob", "blob",
    // XDB types
    "xmltype", "uritype", "dburitype", "xdburitype", "httpuritype", "anytype", "anydata", "anydataset");

  @NotNull
  @Override
  public JdbcIntermediateFacade createFacade(@NotNull DataSource ds) {
    return new OracleIntermediateFacade(ds, 1, false, OracleExceptionRecognizer.INSTANCE);
  }

  @Override
  public boolean isZonedTimestampColumn(@Nullable String columnTypeName, int jdbcType) {
    // The comparison ignores case, so "TIMESTAMP WITH TIME ZONE" matches, while other names, such
    // as the local-time-zone variant, go to the parent.
    if (columnTypeName != null && ORA_TIMESTAMP_TZ.equalsIgnoreCase(columnTypeName)) {
      return true;
    }
    return super.isZonedTimestampColumn(columnTypeName, jdbcType);
  }

  @Override
  protected void setTimestamp(@NotNull RemotePreparedStatement statement, int index, Timestamp timestamp) throws Exception {
    // The driver class is looked up by name on each call and its (Timestamp, Calendar) constructor
    // gets a UTC calendar; reflection exceptions propagate, since the method declares Exception.
    Class<?> timestampClass = Class.forName("oracle.sql.TIMESTAMP");
    Constructor<?> ctorOracleTimestamp = timestampClass == null ? null : timestampClass.getConstructor(Timestamp.class, Calendar.class);
    if (ctorOracleTimestamp != null) {
      final Object oraTs = ctorOracleTimestamp.newInstance(timestamp, JdbcNativeUtil.getUtcCalendar());
      statement.setObject(index, oraTs);
    } else {
      super.setTimestamp(statement, index, timestamp);
    }
  }

  // driver-specific values are accessed through reflection
  private Object convertValue(JdbcRemoteObject exporter, String objectTypeName, Object value) throws RemoteException, SQLException {
    // XMLType is read with getString(); if that yields no JDK object, the branches below still
    // run.
    if (objectTypeName.startsWith("oracle.xdb.XMLType")) {
      Object xmlObj = tryMethodWithConnection(value, "getString", null);
      if (xmlObj != null) return xmlObj;
    }
    Object det;
    if (objectTypeName.equals(TIMESTAMPTZ_CLASS_NAME)) {
      // timestampValue is invoked with the helper's connection.
      det = tryMethodWithConnection(value, "timestampValue", myConnection);
      if (det instanceof Timestamp) {
        Calendar calendar;
        TimeZone tz = extractTimeZone(value);
        // With timestampTzInGmt in effect the calendar is created in the value's own zone;
        // otherwise the default-zone calendar takes the extracted zone's ID and raw offset.
        if (myTimestampInGmt) {
          calendar = Calendar.getInstance(tz);
          calendar.setTime((Date)det);
        } else {
          calendar = Calendar.getInstance();
          calendar.setTime((Date)det);
          if (tz != null) {
            calendar.getTimeZone().setID(tz.getID());
            calendar.getTimeZone().setRawOffset(tz.getRawOffset());
          }
        }
        Timestamp zoned = new Timestamp(calendar.getTimeInMillis());
        // Calendar keeps only milliseconds, so the driver timestamp's nanoseconds are copied back.
        zoned.setNanos(((Timestamp)det).getNanos());
        det = zoned;
      }
    } else if (objectTypeName.equals("oracle.sql.TIMESTAMPLTZ")) {
      // toTimestamp is called on the value's class with a null target, passing the connection and
      // the value's raw bytes.
      det = ReflectionHelper.tryInvokeMethod(null, value.getClass(), "toTimestamp",
                                             new Class[]{Connection.class, byte[].class},
                                             new Object[]{myConnection, ReflectionHelper.tryInvokeMethod(value, "toBytes", null, null)});
      if (det instanceof Timestamp) {
        Calendar resultCalendar;
        if (mySessionTimeZone != null) {
          resultCalendar = Calendar.getInstance(mySessionTimeZone);
        } else {
          resultCalendar = Calendar.getInstance();
        }
        if (myLtzTimestampInGmt) {
          resultCalendar.setTimeInMillis(((Timestamp)det).getTime());
        }
        else {
          Calendar localCalendar = Calendar.getInstance();
          localCalendar.setTime((Date)det);
          resultCalendar.set(localCalendar.get(Calendar.YEAR), localCalendar.get(Calendar.MONTH),
                             localCalendar.get(Calendar.DAY_OF_MONTH), localCalendar.get(Calendar.HOUR_OF_DAY),
                             localCalendar.get(Calendar.MINUTE), localCalendar.get(Calendar.SECOND));
          resultCalendar.set(Calendar.MILLISECOND, ((Timestamp )det).getNanos() / 1000000);
        }
        Timestamp local = new Timestamp(resultCalendar.getTimeInMillis());
        local.setNanos(((Timestamp)det).getNanos());
        det = local;
      }
    } else if (objectTypeName.equals("oracle.sql.STRUCT")) {
      // A STRUCT is converted to its attribute array, which is then handed to wrapIfNeeded with
      // the exporter.
      Object attrs = ReflectionHelper.tryInvokeMethod(value, value.getClass(), "getAttributes", new Class[0], new Object[0]);
      det = wrapIfNeeded(exporter, attrs);
    } else {
      // Other Oracle types try toJdbc(), then stringValue(); each result counts only if its class
      // is a JDK class.
      det = tryMethodWithConnection(value, "toJdbc", null);
      if (det == null) det = tryMethodWithConnection(value, "stringValue", null);
    }
    if (det != null) return det;

    // Only OPAQUE values reach the message path; a SYS.XMLTYPE descriptor produces "<failed to
    // load> oracle.sql.OPAQUE" followed by a line saying the Oracle XML DB library is missing in
    // the database driver.
    Object typeName = objectTypeName.equals("oracle.sql.OPAQUE")
                      ? ReflectionHelper.tryInvokeMethod(ReflectionHelper.tryInvokeMethod(value, "getDescriptor", null, null),
                                                         "getName", null, null)
                      : null;
    if (typeName instanceof String) {
      final String cause = "SYS.XMLTYPE".equalsIgnoreCase((String)typeName)
                           ? "Oracle XML DB library"
                           : objectTypeName + " support library";
      return "<failed to load> " + objectTypeName + "\n" + cause + " is missing in the database driver";
    }

    // Null makes the public convertValue fall back to the parent conversion.
    return null;
  }

  @Nullable
  private static Object tryMethodWithConnection(Object obj, final String method, final @Nullable Connection param) {
    final Object v = ReflectionHelper.tryInvokeMethod(obj, method,
                                                      param == null ? ArrayUtilRt.EMPTY_CLASS_ARRAY
                                                                    : new Class[]{Connection.class},
                                                      param == null ? ArrayUtilRt.EMPTY_OBJECT_ARRAY
                                                                    : new Object[]{param});
    // A null class loader means the bootstrap loader, so only JDK classes such as String or
    // Timestamp pass and driver objects are dropped.
    return v != null && v.getClass().getClassLoader() == null
           ? v
           : null;
  }

  private static TimeZone extractTimeZone(Object value) {
    // Returns null when toBytes yields no byte array; otherwise bytes 11 and 12 select between a
    // region number and an hour/minute pair.
    Object obj = ReflectionHelper.tryInvokeMethod(value, "toBytes", null, null);
    if (!(obj instanceof byte[])) return null;

    byte[] bytes = (byte[])obj;
    String zoneId;
    if ((bytes[11] & ~0x7F) != 0) {
      // Region by ID
      int id = (bytes[11] & 0x7F) << 6;
      id += (bytes[12] & 0xFC) >> 2;
      zoneId = (String)ReflectionHelper.tryInvokeMethod("oracle.sql.ZONEIDMAP", "getRegion", new Class[]{Integer.TYPE}, new Object[]{id});
    } else {
      // Time zone displacement as GMT offset
      int hours = bytes[11] - 20;
      int minutes = bytes[12] - 60;
      zoneId = String.format("GMT%+03d:%02d", hours, Math.abs(minutes));
    }
    // TimeZone.getTimeZone returns GMT for an ID it cannot understand.
    return TimeZone.getTimeZone(zoneId);
  }

  // pads the zone hours to two digits and appends the era suffix for BC dates
  @NotNull
  public String normalizeTimestamp(@NotNull final String toNormalize, @NotNull final Timestamp value) {

    final Calendar calendar = Calendar.getInstance(); // default TZ
    calendar.setTime(value);
    final int era = calendar.get(Calendar.ERA);

    // A '+' is searched for first, then a '-'; "2020-01-02 03:04:05.0 +5:30" splits at the '+'
    // into "+5" and "30" and comes back as "2020-01-02 03:04:05.0 +05:30".
    final int pdi = toNormalize.lastIndexOf("+");
    final int nni = pdi == -1 ? toNormalize.lastIndexOf("-") : pdi;
    // Strings with no offset past the date part, such as one ending in a region name, are returned
    // unchanged apart from the era suffix.
    if (nni == -1 || nni <= MIN_OFFSET_INDEX) {
      return toNormalize + getEraString(era);
    }
    final String dateTime = toNormalize.substring(0, nni);
    final String offset = toNormalize.substring(nni);
    final String[] split = offset.split(":");
    if (split.length == 0) {
      return toNormalize + getEraString(era);
    }
    final String minutes = split.length == 2 ? split[1] : null;
    final String sign = split[0].length() > 1 ? split[0].substring(0, 1) : "+";
    final String first = split[0].substring(1);
    final String hours = first.length() == 1 ? "0" + first : first;
    return dateTime + sign + hours + ":" + (minutes == null ? "" : minutes) + getEraString(era);
  }

  @NotNull
  private static String getEraString(int era) {
    return era == GregorianCalendar.AD ? "" : " BC";
  }

  private static String getDriverVer(@NotNull Connection connection) {
    String driverVersion;
    try {
      DatabaseMetaData metaData = connection.getMetaData();
      driverVersion = metaData.getDriverVersion();
    }
    catch (SQLException e) {
      // A metadata failure leaves the version empty rather than failing construction; the
      // constructor's version comparisons then run on that empty string.
      driverVersion = "";
    }
    return driverVersion;
  }

  private static boolean isTimestampInGmt(@NotNull Connection connection, String driverVer) {
    if (VersionComparatorUtil.compare(driverVer, "11.1.0.7") < 0) return false;
    final Object p = ReflectionHelper.tryInvokeMethod(connection, "getProperties", null, null);
    if (p instanceof Properties) {
      final Properties props = (Properties)p;
      final String key = "oracle.jdbc.timestampTzInGmt";
      final String timestampTzInGmtPropStr = props.getProperty(key, "true");
      return timestampTzInGmtPropStr.equalsIgnoreCase("true");
    }
    return true;
  }

  @Nullable
  private static TimeZone getSessionZone(@NotNull Connection connection) {
    // Any result other than a String gives null, and the LTZ conversion then uses a default-zone
    // calendar.
    Object value = ReflectionHelper.tryInvokeMethod(connection, "getSessionTimeZone", null, null);
    return value instanceof String ? TimeZone.getTimeZone((String)value) : null;
  }

  @Nullable
  @Override
  public final JdbcHelperImpl detect(@Nullable Connection connection, @Nullable final String productName, @Nullable final String productVer) {
    // Returns null for any other product; on a match it logs the name and delegates to create.
    if (!JdbcNativeUtil.detectString(productName, "oracle")) return null;

    JdbcNativeUtil.logInfo("getDatabaseProductName: " + productName);
    return create(connection, productVer);
  }

  @NotNull
  protected static OraJdbcHelper create(@Nullable Connection delegate, @Nullable final String productVer) {
    JdbcNativeUtil.logInfo("getDatabaseProductVersion: " + productVer);
    // The version is logged before filtering, then only the found version reaches the constructor.
    String filteredVer = extractVersion(productVer);
    return new OraJdbcHelper(filteredVer, delegate);
  }

  @Nullable
  public static String extractVersion(@Nullable String productVer) {
    return JdbcNativeUtil.findVersion(productVer, JdbcNativeUtil.DEFAULT_VERSION_PATTERN);
  }
}
