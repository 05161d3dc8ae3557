/*
 * Base behaviour for the database helpers: it binds Java values to prepared-statement parameters,
 * reads result-set cells into values that can cross the remote boundary, and opens driver
 * connections after adjusting their properties. Reading runs getCurrentRow, then the per-cell
 * getObject, then the type-specific getObject, then createInfoIfNeeded, which yields either a
 * LobInfo or wrapIfNeeded's result; wrapIfNeeded recurses through containers and ends in
 * convertValue. Writing runs through setStatementParameter, which escapes LIKE wildcards with
 * escapeSqlRegex, getCharsToEscape and getEscapeChar. The rdbms, version, connection and driver
 * version are fixed in the constructor. Most other methods are overridable hooks that return their
 * input or a constant.
 */
package com.intellij.database.remote.jdbc.helpers;

import com.intellij.database.remote.jdbc.ColumnInfo;
import com.intellij.database.remote.jdbc.JdbcInjection;
import com.intellij.database.remote.jdbc.LobInfo;
import com.intellij.database.remote.jdbc.RemoteConnection;
import com.intellij.database.remote.jdbc.RemotePreparedStatement;
import com.intellij.database.remote.jdbc.RemoteResultSet;
import com.intellij.database.remote.jdbc.impl.FileBlob;
import com.intellij.database.remote.jdbc.impl.FileClob;
import com.intellij.database.remote.jdbc.impl.JdbcRemoteObject;
import com.intellij.database.remote.jdbc.impl.RemoteBlobImpl;
import com.intellij.database.remote.jdbc.impl.RemoteClobImpl;
import com.intellij.database.remote.jdbc.impl.RemoteConnectionImpl;
import com.intellij.database.remote.jdbc.impl.RemotePreparedStatementImpl;
import com.intellij.database.remote.jdbc.impl.RemoteResultSetImpl;
import com.intellij.database.remote.jdbc.impl.RemoteResultSetMetaDataImpl;
import com.intellij.database.remote.jdbc.impl.ZonedValue;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.util.Couple;
import com.intellij.openapi.util.text.StringUtilRt;
import com.intellij.util.ExceptionUtilRt;
import com.intellij.util.containers.ContainerUtilRt;

import java.io.InputStream;
import java.io.Reader;
import java.io.Serializable;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.rmi.RemoteException;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Driver;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.sql.DataSource;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.dekaf.Rdbms;
import org.jetbrains.dekaf.jdbc.JdbcIntermediateFacade;
import org.jetbrains.dekaf.jdbc.UnknownDatabaseExceptionRecognizer;
import org.jetbrains.dekaf.jdbc.UnknownDatabaseIntermediateFacade;

/**
 * Subclasses must implement detect(Connection, String, String); every other hook here has a
 * working default that a subclass may override.
 */
public abstract class JdbcHelperImpl implements JdbcHelper {
  /**
   * Prefix that marks a cell that could not be read; both getObject and convertValue put it into
   * their results.
   */
  public static final String FAILED_TO_LOAD = "<failed to load>";
  /**
   * Key looked up in the extra map passed to connect; only a Boolean TRUE value triggers
   * enableSsl.
   */
  public static final String USE_SSL = "USE_SSL";
  @NotNull protected final Rdbms myRdbms;
  @Nullable private final String myVersion;
  /**
   * Derived from the connection's metadata in the constructor; it is null when the connection is
   * null or the metadata call fails.
   */
  @Nullable private final String myDriverVersion;
  @Nullable protected final Connection myConnection;

  public JdbcHelperImpl(@NotNull Rdbms rdbms, @Nullable String version, @Nullable Connection connection) {
    myRdbms = rdbms;
    myVersion = version;
    myConnection = connection;
    myDriverVersion = getDriverVersion(connection);
  }

  @Nullable
  public String getVersion() {
    return myVersion;
  }

  @Nullable
  public String getDriverVersion() {
    return myDriverVersion;
  }

  @NotNull
  public String getDbmsName() {
    return myRdbms.code;
  }

  @Override
  @NotNull
  public JdbcIntermediateFacade createFacade(@NotNull DataSource ds) {
    // The anonymous subclass overrides rdbms() so that the facade reports this helper's dbms
    // rather than an unknown one.
    return new UnknownDatabaseIntermediateFacade(ds, 1, false, UnknownDatabaseExceptionRecognizer.INSTANCE) {
      @Override
      @NotNull
      public Rdbms rdbms() {
        return myRdbms;
      }
    };
  }

  @Nullable
  public Connection getConnection() {
    return myConnection;
  }

  @Override
  public boolean supportsCalendarInPreparedStatement() {
    return true;
  }

  @Override
  public boolean supportsLimitMaxRows() {
    return true;
  }

  /**
   * Branches are tried in order and the first match wins. Null uses the column's JDBC type for
   * setNull. Date comes before the generic branch, so every java.util.Date subclass goes through
   * setDate. BigInteger gets special handling only for BIGINT columns; for other types it reaches
   * setObject. Only ClobInfo text and the generic branch pass through escapeSqlRegex, so byte
   * arrays, dates and file LOBs are never escaped.
   */
  public void setStatementParameter(@NotNull RemotePreparedStatement statement, @Nullable Object value, @NotNull ColumnInfo columnInfo, boolean needsEscaping, int idx) throws Exception {
    int type = columnInfo.getType();
    if (value == null) {
      statement.setNull(idx, type);
    }
    else if (value instanceof JdbcInjection) {
      ((JdbcInjection)value).inject(idx, (RemotePreparedStatementImpl)statement, this);
    }
    else if (value instanceof LobInfo.FileBlobInfo) {
      LobInfo.FileBlobInfo info = (LobInfo.FileBlobInfo)value;
      statement.setBlob(idx, new FileBlob(info.file));
    }
    else if (value instanceof LobInfo.FileClobInfo) {
      LobInfo.FileClobInfo info = (LobInfo.FileClobInfo)value;
      statement.setClob(idx, new FileClob(info.file, info.charset));
    }
    else if (value instanceof LobInfo.BlobInfo) {
      statement.setBytes(idx, ((LobInfo.BlobInfo)value).data);
    }
    else if (value instanceof LobInfo.ClobInfo) {
      statement.setString(idx, escapeSqlRegex(((LobInfo.ClobInfo)value).data, needsEscaping));
    }
    else if (value instanceof byte[]) {
      statement.setBytes(idx, (byte[])value);
    }
    else if (value instanceof Date) {
      setDate(statement, value, idx, type);
    }
    else if (type == Types.BIGINT && value instanceof BigInteger) {
      setBigInteger(statement, (BigInteger)value, idx);
    }
    else {
      statement.setObject(idx, escapeSqlRegex(value, needsEscaping));
    }
  }

  /**
   * The column type picks the target class, whatever the value's own class is. Existing Timestamp
   * and Time instances are reused so their precision survives, and any other Date is rebuilt from
   * its millis. For example, a java.util.Date of 1000 ms bound to a TIME column becomes new
   * Time(1000).
   */
  private void setDate(@NotNull RemotePreparedStatement statement, @NotNull Object value, int idx, int type) throws Exception {
    long millis = ((Date)value).getTime();
    if (isTimestamp(type)) {
      Timestamp timestamp = value instanceof Timestamp ? (Timestamp)value : new Timestamp(millis);
      setTimestamp(statement, idx, timestamp);
    }
    else if (type == Types.TIME) {
      Time time = value instanceof Time ? (Time)value : new Time(millis);
      setTime(statement, idx, time);
    }
    else {
      statement.setDate(idx, JdbcNativeUtil.createSqlDate((Date)value));
    }
  }

  protected void setTimestamp(@NotNull RemotePreparedStatement statement, int idx, Timestamp timestamp) throws Exception {
    // Passing a UTC calendar makes the driver read the value in UTC rather than in the JVM's
    // default zone; the getters in StandardGetter read with the same calendar.
    statement.setTimestamp(idx, timestamp, JdbcNativeUtil.getUtcCalendar());
  }

  protected void setTime(@NotNull RemotePreparedStatement statement, int idx, Time time) throws RemoteException, SQLException {
    statement.setTime(idx, time, JdbcNativeUtil.getUtcCalendar());
  }

  @Override
  public boolean isTimestamp(int type) {
    return type == Types.TIMESTAMP;
  }

  @Override
  @Contract("!null, _ -> !null")
  public <T> T escapeSqlRegex(T value, boolean needsEscaping) {
    if (!needsEscaping || !getLikeSupport().isSupported(true)){
      return value;
    }
    if (value instanceof String) {
      String s = (String)value;
      String charsToEscape = getCharsToEscape();
      StringBuilder result = null;
      char escapeChar = getEscapeChar();
      for (int i = 0; i < s.length(); i++) {
        char c = s.charAt(i);
        if (charsToEscape.indexOf(c) != -1) {
          if (result == null) {
            result = new StringBuilder(s.length() + 1);
            // Characters before the first escaped one were never appended, so they are copied here
            // in one go.
            result.append(s, 0, i);
          }
          result.append(escapeChar);
        }
        if (result != null) {
          result.append(c);
        }
      }
      return (T)(result != null ? result.toString() : s);
    }
    return value;
  }

  @Override
  public char getEscapeChar() {
    return '#';
  }

  @NotNull
  protected String getCharsToEscape() {
    // The default escape char '#' is in this set, so a literal '#' in the input is escaped as
    // well.
    return "%_#";
  }

  @Override
  public LikeSupport getLikeSupport() {
    return LikeSupport.FULL;
  }

  @Override
  public boolean supportsIlike() {
    return false;
  }

  @Override
  public boolean supportsEscape() {
    return true;
  }

  protected void setBigInteger(@NotNull RemotePreparedStatement statement, @NotNull BigInteger value, int idx) throws Exception {
    statement.setObject(idx, value, Types.BIGINT);
  }

  @Override
  public boolean isZonedColumn(@Nullable String typeName, int jdbcType) {
    // Both hooks return false by default, so the base class never produces a ZonedValue.
    return isZonedTimeColumn(typeName) || isZonedTimestampColumn(typeName, jdbcType);
  }

  @Override
  public boolean isZonedTimestampColumn(@Nullable String typeName, int jdbcType) {
    return false;
  }

  @Override
  public boolean isZonedTimeColumn(@Nullable String typeName) {
    return false;
  }

  public int fixJdbcType(@Nullable String typeName, @Nullable String clazz, int type) {
    return type;
  }

  public int fixScale(int type, int precision, int scale) {
    return scale;
  }

  /**
   * Only objects from the bootstrap class loader (null loader, such as JDK classes and primitive
   * arrays) or from com.intellij classes pass through. Anything else, for example a driver class,
   * is replaced by its toString(). If that text starts with the class name, as with the default
   * Object.toString "org.x.Foo@1a2b", the result becomes "<failed to load> org.x.Foo".
   */
  protected Object convertValue(JdbcRemoteObject exporter, Object o) throws RemoteException, SQLException {
    Class<?> c = o.getClass();
    String className = c.getName();

    if (c.getClassLoader() != null && !className.startsWith("com.intellij")) {
      String stringValue = o.toString();
      return stringValue.startsWith(className) ? FAILED_TO_LOAD + " " + className : stringValue;
    }

    return o;
  }

  public Object[] getCurrentRow(@NotNull RemoteResultSet.DataRetrievingOptions options,
                                @NotNull JdbcRemoteObject exporter,
                                @NotNull ResultSet resultSet,
                                @NotNull ResultSetMetaData metaData) throws SQLException {
    int columnCount = metaData.getColumnCount();
    // JDBC columns are 1-based and the array is 0-based, hence i - 1. The per-cell getObject turns
    // failures into text, so one unreadable column does not abort the row.
    Object[] objects = new Object[columnCount];
    for (int i = 1; i <= columnCount; i++) {
      Object object = getObject(options, exporter, resultSet, metaData, i);
      objects[i - 1] = fixRowObject(object, metaData, i);
    }
    return objects;
  }

  protected Object fixRowObject(Object object, ResultSetMetaData metaData, int i) throws SQLException {
    return object;
  }

  public Object getObject(@NotNull RemoteResultSet.DataRetrievingOptions options,
                          @NotNull JdbcRemoteObject exporter,
                          @NotNull ResultSet resultSet,
                          @NotNull ResultSetMetaData metaData,
                          int index) {
    try {
      // Any Throwable, including one from the conversion to LobInfo or a remote export, becomes a
      // string: the FAILED_TO_LOAD marker, a newline, then the throwable's text.
      int type = RemoteResultSetMetaDataImpl.getFixedColumnType(index, metaData, this);
      return createInfoIfNeeded(exporter, options, getObject(options, resultSet, metaData, type, index));
    }
    catch (Throwable e) {
      return FAILED_TO_LOAD + '\n' + ExceptionUtilRt.getThrowableText(e, "com.intellij.");
    }
  }

  /**
   * Unless options.raw is set, strings, byte arrays, LOBs and streams become LobInfo capped at
   * maxLobLength. In raw mode a Blob or Clob instead reaches wrapIfNeeded and is exported as a
   * remote object.
   */
  private Object createInfoIfNeeded(@NotNull JdbcRemoteObject exporter, @NotNull RemoteResultSet.DataRetrievingOptions options, Object o) throws Exception {
    if (!options.raw) {
      if (o instanceof String) {
        return LobInfo.fromString((String)o, options.maxLobLength);
      }
      if (o instanceof byte[]) {
        return LobInfo.fromByteArray((byte[])o, options.maxLobLength);
      }
      if (o instanceof Blob) {
        return LobInfo.fromBlob((Blob)o, options.maxLobLength);
      }
      if (o instanceof Clob) {
        return LobInfo.fromClob((Clob)o, options.maxLobLength);
      }
      if (o instanceof InputStream) {
        return LobInfo.fromInputStream((InputStream)o, options.maxLobLength);
      }
      if (o instanceof Reader) {
        return LobInfo.fromReader((Reader)o, options.maxLobLength);
      }
    }
    return wrapIfNeeded(exporter, o);
  }

  public Object getObject(@NotNull RemoteResultSet.DataRetrievingOptions options,
                          @NotNull ResultSet resultSet,
                          @NotNull ResultSetMetaData metaData,
                          int jdbcType,
                          int index) throws SQLException {
    // Order matters: LOB types first, then character types read as strings, then zoned columns,
    // then temporal getters, then the subclass hook, and finally plain getObject. An exception
    // from a temporal getter is swallowed, so a DATE column whose driver fails on getDate(idx,
    // calendar) falls through to resultSet.getObject.
    if (jdbcType == Types.BLOB || jdbcType == Types.CLOB) {
      return getBlobOrClob(resultSet, index, jdbcType == Types.BLOB);
    }
    String typeName = metaData.getColumnTypeName(index);
    // By default this is true for VARCHAR, CHAR, NVARCHAR and NCHAR, so those columns are always
    // read with getString.
    if (isDriverFailsOnType(jdbcType, typeName)) {
      return resultSet.getString(index);
    }
    // Raw mode skips ZonedValue even for zoned columns and reads them like any other column.
    if (isZonedColumn(typeName, jdbcType) && !options.raw) {
      return createZonedValue(resultSet, index);
    }
    TemporalGetter getter = getTemporalGetter(jdbcType);
    if (getter != null) {
      try {
        return getter.get(resultSet, options, index);
      }
      catch (Exception ignored) {
      }
    }
    Object result = tryGetObject(options, resultSet, metaData, index);
    // A null from tryGetObject means the hook had no answer, so plain getObject reads the column;
    // this also happens when the hook meets an SQL NULL.
    return result == null ? resultSet.getObject(index) : result;
  }

  @Nullable
  protected  Object tryGetObject(@NotNull RemoteResultSet.DataRetrievingOptions options, @NotNull ResultSet resultSet, @NotNull ResultSetMetaData metaData, int index) throws SQLException {
    return null;
  }

  @Nullable
  protected TemporalGetter getTemporalGetter(int type) {
    return StandardGetter.of(type);
  }

  @Nullable
  protected ZonedValue createZonedValue(@NotNull ResultSet resultSet, int index) throws SQLException {
    String timestamp = resultSet.getString(index);
    // An SQL NULL stays null instead of becoming an empty ZonedValue.
    return timestamp != null ? new ZonedValue(timestamp) : null;
  }

  /**
   * The base version ignores typeName; it is passed so that subclasses can decide by the database
   * type name.
   */
  protected boolean isDriverFailsOnType(int jdbcType, String typeName) {
    return jdbcType == Types.VARCHAR ||
           jdbcType == Types.CHAR ||
           jdbcType == Types.NVARCHAR ||
           jdbcType == Types.NCHAR;
  }

  public RemoteConnection wrap(Connection connection) {
    return new RemoteConnectionImpl(connection, this);
  }

  public boolean getAutoCommit(Connection delegate) throws SQLException {
    return delegate.getAutoCommit();
  }

  @Override
  public boolean supportsTransactions() {
    return true;
  }

  public int getType(@NotNull ResultSet delegate) throws SQLException {
    return delegate.getType();
  }

  public int fixUpdateCount(int update) {
    return update;
  }

  /**
   * Whether this helper serves the driver and URL before any connection exists; the helpers whose
   * connect tests the driver say so, for the rest JdbcNativeUtil.detect(Driver, String) gives the
   * generic helper.
   */
  public boolean detect(@NotNull Driver driver, @Nullable String url) {
    return false;
  }

  @Nullable
  public abstract JdbcHelperImpl detect(@Nullable Connection connection, @Nullable String className, @Nullable String dbmsVersion) throws Exception;

  @Nullable
  public Connection connect(@NotNull Driver driver, String url, @NotNull Properties properties, @NotNull Map<String, Serializable> extra) throws SQLException {
    // Boolean.TRUE.equals rejects null and other types, so a String "true" does not enable SSL.
    if (Boolean.TRUE.equals(extra.get(USE_SSL))) {
      enableSsl(properties);
    }
    // Under the JDBC Driver contract this returns null when the driver does not accept the URL,
    // which is why the method is @Nullable.
    return driver.connect(url, properties);
  }

  protected void enableSsl(@NotNull Properties properties) {
  }

  private static Object getBlobOrClob(ResultSet resultSet, int index, boolean isBlob) throws SQLException {
    try {
      // Only an SQLException from getBlob/getClob triggers the getObject fallback; other
      // exceptions propagate to the caller.
      return isBlob ? resultSet.getBlob(index) : resultSet.getClob(index);
    }
    catch (SQLException e) {
      return resultSet.getObject(index);
    }
  }

  /**
   * Replacements run in list order, each seeing the previous one's output.
   * PropertyReplacement.replace changes the given Properties in place and returns it, so the
   * result is the same instance. A null input returns null without consulting the list.
   */
  protected static Properties replaceInvalidProperties(@NotNull Driver driver, Properties properties, List<PropertyReplacement> replacements) {
    if (properties == null) return null;

    Properties result = properties;
    for (PropertyReplacement replacement : replacements) {
      if (replacement.isActiveFor(driver)) {
        result = replacement.replace(driver, result);
      }
    }
    return result;
  }

  /**
   * Each constant serves one JDBC type and reads with the UTC calendar. of() scans the constants
   * in declaration order and returns the first whose sorted type array contains the type, or null
   * for non-temporal types.
   */
  private enum StandardGetter implements TemporalGetter {
    TIME(Types.TIME) {
      @Override
      @Nullable
      public Object get(@NotNull ResultSet set, @NotNull RemoteResultSet.DataRetrievingOptions options, int idx) throws SQLException {
        return set.getTime(idx, JdbcNativeUtil.getUtcCalendar());
      }
    },
    TIMESTAMP(Types.TIMESTAMP) {
      @Override
      @Nullable
      public Object get(@NotNull ResultSet set, @NotNull RemoteResultSet.DataRetrievingOptions options, int idx) throws SQLException {
        return set.getTimestamp(idx, JdbcNativeUtil.getUtcCalendar());
      }
    },
    DATE(Types.DATE) {
      @Override
      @Nullable
      public Object get(@NotNull ResultSet set, @NotNull RemoteResultSet.DataRetrievingOptions options, int idx) throws SQLException {
        return set.getDate(idx, JdbcNativeUtil.getUtcCalendar());
      }
    };

    private final int[] myTypes;

    StandardGetter(int... type) {
      myTypes = type;
      // isSuitable uses a binary search, which needs the array sorted.
      Arrays.sort(myTypes);
    }

    boolean isSuitable(int type) {
      return Arrays.binarySearch(myTypes, type) >= 0;
    }

    @Nullable
    static StandardGetter of(int type) {
      for (StandardGetter getter : values()) {
        if (getter.isSuitable(type)) {
          return getter;
        }
      }
      return null;
    }
  }

  interface TemporalGetter {
    Object get(@NotNull ResultSet resultSet, @NotNull RemoteResultSet.DataRetrievingOptions options, int index) throws SQLException;
  }

  /**
   * Results are rebuilt so they can be sent to the caller. ResultSet, Clob and Blob are exported
   * as remote objects. An Array with base type OTHER becomes its string; any other Array is
   * unpacked, and the unpacked value is wrapped again, recursing element by element when it is an
   * Object[]. Timestamp, Time and java.sql.Date are tested before java.util.Date because they
   * subclass it.
   */
  public Object wrapIfNeeded(@NotNull JdbcRemoteObject exporter, Object o) throws RemoteException, SQLException {
    if (o == null)
      return null;
    Class<?> c = o.getClass();
    if (o instanceof ResultSet) {
      return exporter.export(RemoteResultSetImpl.wrap((ResultSet)o, this));
    }
    else if (o instanceof Clob) {
      return exporter.export2(RemoteClobImpl.wrap((Clob)o));
    }
    else if (o instanceof Blob) {
      return exporter.export2(RemoteBlobImpl.wrap((Blob)o));
    }
    else if (o instanceof Array) {
      int type = ((Array)o).getBaseType();
      if (type == Types.OTHER) {
        return o.toString();
      }

      Object array = ((Array)o).getArray();
      return wrapIfNeeded(exporter, array);
    }
    else if (o instanceof Object[]) {
      Object[] array = (Object[])o;
      Object[] result = new Object[array.length];
      for (int i = 0; i < array.length; i++) {
        result[i] = wrapIfNeeded(exporter, array[i]);
      }
      return result;
    }
    else if (o instanceof Timestamp) {
      // Driver subclasses are copied into the exact JDK class. The copy also takes the nanos, so
      // sub-millisecond precision is kept.
      if (c == Timestamp.class) return o;
      Timestamp copy = new Timestamp(((Timestamp)o).getTime());
      copy.setNanos(((Timestamp)o).getNanos());
      return copy;
    }
    else if (o instanceof Time) {
      // Time has no nanos field, so copying the millis preserves the whole value.
      return c != Time.class ? new Time(((Time)o).getTime()) : o;
    }
    else if (o instanceof java.sql.Date) {
      return c != java.sql.Date.class ? new java.sql.Date(((java.sql.Date)o).getTime()) : o;
    }
    else if (o instanceof Date) {
      // Converting to java.util.Date which serializable.
      return c != Date.class ? new Date(((Date)o).getTime()) : o;
    }
    else if (o instanceof Map) {
      // Only values are converted and keys are kept as they are; LinkedHashMap preserves the
      // source's iteration order.
      return convertMap(exporter, (Map)o);
    }
    else if (o instanceof ByteBuffer) {
      // Returns the buffer's backing array as it is.
      return ((ByteBuffer)o).array();
    }
    else if (o instanceof List) {
      // List is tested before Set; a Collection that is neither reaches convertValue.
      return convertList(exporter, (List<?>)o);
    }
    else if (o instanceof Set) {
      return convertSet(exporter, (Set<?>)o);
    }
    return convertValue(exporter, o);
  }

  private Map<?, ?> convertMap(@NotNull JdbcRemoteObject exporter, @NotNull Map<?, ?> map) throws RemoteException, SQLException {
    Map<Object, Object> newMap = new LinkedHashMap<Object, Object>();

    for (Map.Entry<?, ?> o : map.entrySet()) {
      newMap.put(o.getKey(), wrapIfNeeded(exporter, o.getValue()));
    }

    return newMap;
  }

  private List<?> convertList(@NotNull JdbcRemoteObject exporter, @NotNull List<?> list) throws RemoteException, SQLException {
    List<Object> newList = new ArrayList<Object>();

    convertCollection(exporter, list, newList);

    return newList;
  }

  private Set<?> convertSet(@NotNull JdbcRemoteObject exporter, @NotNull Set<?> set) throws RemoteException, SQLException {
    Set<Object> newSet = new LinkedHashSet<Object>();

    convertCollection(exporter, set, newSet);

    return newSet;
  }

  private void convertCollection(@NotNull JdbcRemoteObject exporter, @NotNull Collection<?> c, @NotNull Collection<Object> newC)
    throws RemoteException, SQLException {

    for (Object value : c) {
      newC.add(wrapIfNeeded(exporter, value));
    }
  }

  public String fixColumnLabel(String columnLabel) {
    return columnLabel;
  }

  public int getRow(@NotNull ResultSet rs) throws SQLException {
    return rs.getRow();
  }

  @Nullable
  private static String getDriverVersion(@Nullable Connection connection) {
    if (connection == null) {
      return null;
    }
    try {
      DatabaseMetaData metadata = connection.getMetaData();
      return metadata.getDriverMajorVersion() + "." + metadata.getDriverMinorVersion();
    }
    catch (Throwable ignored) {
    }
    return null;
  }

  @Override
  public void adjustType(@NotNull Type e) {
    // Names are lowercased in the English locale, so "INTEGER" matches "integer". A length of -1,
    // the same value as NO_SIZE, marks the type as unlimited.
    if (e.typeName == null) {
      return;
    }

    if (DEFAULT_UNLIMITED_TYPES.contains(e.typeName.toLowerCase(Locale.ENGLISH))) {
      e.length = -1;
    }
  }

  protected static void processForBitData(@NotNull JdbcHelper.Type e) {
    String forBitData = " () for bit data";
    // The match ignores case. "char () for bit data" has length 20 and the marker has 16
    // characters, so end is 4; typeSuffix becomes "for bit data" and typeName becomes "char".
    if (e.typeName != null && StringUtilRt.endsWithIgnoreCase(e.typeName, forBitData)) {
      int end = e.typeName.length() - forBitData.length();
      e.typeSuffix = e.typeName.substring(end + 4); // skip " ()" as a substring from " () for bit data"
      e.typeName = e.typeName.substring(0, end);
    }
  }

  /**
   * Entries are lowercase because adjustType lowercases the type name before looking it up.
   */
  protected static final Set<String> DEFAULT_UNLIMITED_TYPES = ContainerUtilRt.newHashSet("integer", "clob", "blob", "boolean");

  protected static final int MAX_SIZE = Integer.MAX_VALUE;
  protected static final int NO_SIZE = -1;
  protected static final int NO_SCALE = 0;

  /**
   * Rewrites the value of one property key through a list of value pairs, with the subclass
   * choosing the direction per driver. With the pair ("a", "b"), FORWARD turns "a" into "b" and
   * BACKWARD turns "b" into "a". The first pair whose source side equals the current value wins,
   * compared case-sensitively; an absent key or an unmatched value leaves the properties
   * unchanged.
   */
  protected abstract static class PropertyReplacement {
    private final String myKey;
    private final List<Couple<String>> myReplacements;

    PropertyReplacement(@NotNull String key, @NotNull List<Couple<String>> replacements) {
      myKey = key;
      myReplacements = replacements;
    }

    @NotNull
    Properties replace(@NotNull final Driver driver, @NotNull Properties properties) {
      String value = properties.getProperty(myKey);
      if (value == null) {
        return properties;
      }

      final Direction direction = getDirection(driver);
      Couple<String> replacement = ContainerUtilRt.find(myReplacements, new Condition<Couple<String>>() {
        @Override
        public boolean value(Couple<String> couple) {
          return value.equals(direction.from(couple));
        }
      });

      if (replacement != null) {
        properties.setProperty(myKey, direction.to(replacement));
      }
      return properties;
    }

    @NotNull
    abstract Direction getDirection(@NotNull Driver driver);

    /**
     * BACKWARD is defined as FORWARD with the two sides swapped.
     */
    enum Direction {
      FORWARD {
        @Override
        @NotNull String from(@NotNull Couple<String> couple) {
          return couple.first;
        }
        @Override
        @NotNull String to(@NotNull Couple<String> couple) {
          return couple.second;
        }
      },
      BACKWARD {
        @Override
        @NotNull String from(@NotNull Couple<String> couple) {
          return FORWARD.to(couple);
        }
        @Override
        @NotNull String to(@NotNull Couple<String> couple) {
          return FORWARD.from(couple);
        }
      };

      @NotNull
      abstract String from(@NotNull Couple<String> couple);

      @NotNull
      abstract String to(@NotNull Couple<String> couple);
    }

    /**
     * By default every replacement applies to every driver.
     */
    boolean isActiveFor(@NotNull Driver driver) {
      return true;
    }

  }

  /**
   * containsKey checks only the Properties' own entries, not its defaults, so a key set only
   * through defaults is still written. The result tells whether the value was set.
   */
  protected static boolean setIfEmpty(@NotNull Properties properties, @NotNull String name, @NotNull String value) {
    if (properties.containsKey(name)) {
      return false;
    }
    properties.setProperty(name, value);
    return true;
  }
}
