/*
 * Picks a database-specific JdbcHelperImpl for a connection, a driver and URL, or a product name
 * and version, and supplies shared helpers: console logging, wrappers that swallow or convert
 * exceptions, short SQL queries, version parsing and date handling. Detection runs the registered
 * helpers in ourImpls through getImplsFor, which keeps one helper per overriding class and orders
 * subclasses ahead of their ancestors, then returns the first helper that claims a match. The safe
 * wrappers turn any checked exception into null, false or -1, while the remote wrappers rethrow
 * everything as SQLException except missing driver methods.
 */
package com.intellij.database.remote.jdbc.helpers;

import com.intellij.database.remote.jdbc.RemoteStatement;
import com.intellij.database.remote.jdbc.impl.ReflectionHelper;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.ThrowableComputable;
import com.intellij.util.ArrayUtilRt;
import com.intellij.util.ExceptionUtilRt;
import com.intellij.util.Function;
import com.intellij.util.ThrowableConsumer;
import com.intellij.util.ThrowableRunnable;
import com.intellij.util.containers.ContainerUtilRt;

import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Date;
import java.sql.Driver;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.intellij.lang.annotations.Language;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JdbcNativeUtil {
  public static final TimeZone UTC = TimeZone.getTimeZone("UTC");
  public static final int UNKNOWN_UPDATE_COUNT = -2;

  /**
   * Captures the first number with at least one dot, e.g. "Server 8.0.32-log" gives "8.0.32"; a
   * bare "12" does not match.
   */
  protected static final Pattern DEFAULT_VERSION_PATTERN = Pattern.compile("(\\d+(?:\\.\\d+)+)");

  public static void logInfo(@NotNull String s) {
    //noinspection UseOfSystemOutOrSystemErr
    System.out.println(s);
  }

  public static void logWarn(@Nullable String message, @Nullable Throwable e) {
    if (message != null) {
      //noinspection UseOfSystemOutOrSystemErr
      System.err.println(message);
    }
    if (e != null) {
      e.printStackTrace(System.err);
    }
  }

  public static void closeRemoteStatementSafe(@Nullable final RemoteStatement stmt) {
    if (stmt == null) {
      return;
    }

    performSafe(new ThrowableRunnable<Exception>() {
      @Override
      public void run() throws Exception {
        stmt.close();
      }
    });
  }

  /**
   * Any checked or runtime exception is dropped; Errors still propagate.
   */
  public static void performSafe(@NotNull ThrowableRunnable<? extends Exception> runnable) {
    try {
      runnable.run();
    }
    catch (Exception ignore) {
    }
  }

  @Nullable
  public static <T> T computeSafe(@NotNull ThrowableComputable<T, ? extends Exception> computable) {
    try {
      return computable.compute();
    }
    catch (Exception ignore) {
    }
    return null;
  }

  public static boolean getBooleanSafe(@NotNull ThrowableComputable<Boolean, ? extends Exception> computable) {
    Boolean res = computeSafe(computable);
    return res != null && res;
  }

  /**
   * Yields -1 both when the computation throws and when it returns null.
   */
  public static int getIntSafe(@NotNull ThrowableComputable<Integer, ? extends Exception> computable) {
    Integer res = computeSafe(computable);
    return res != null ? res : -1;
  }

  /**
   * Runtime exceptions pass through unchanged, checked exceptions whose cause chain holds an
   * AbstractMethodError are ignored, other checked exceptions surface as SQLException, and an
   * AssertionError is swallowed.
   */
  public static void performRemote(@NotNull ThrowableRunnable<? extends Exception> runnable) throws SQLException {
    try {
      runnable.run();
    }
    catch (RuntimeException e) {
      throw e;
    }
    catch (Exception e) {
      if (ExceptionUtilRt.causedBy(e, AbstractMethodError.class)) {
        // method not implemented by the driver, do nothing
        return;
      }
      if (e instanceof SQLException) throw (SQLException)e;
      throw new SQLException(e);
    }
    catch (AssertionError ignore) {
    }
  }

  /**
   * Same exception handling as performRemote, but returns null where performRemote simply returns.
   */
  @Nullable
  public static <T> T computeRemote(@NotNull ThrowableComputable<T, ? extends Exception> computable) throws SQLException {
    try {
      return computable.compute();
    }
    catch (RuntimeException e) {
      throw e;
    }
    catch (Exception e) {
      if (ExceptionUtilRt.causedBy(e, AbstractMethodError.class)) {
        // method not implemented by the driver, do nothing
        return null;
      }
      if (e instanceof SQLException) throw (SQLException)e;
      throw new SQLException(e);
    }
    catch (AssertionError ignore) {
      return null;
    }
  }

  @Nullable
  public static Object tryGetString(@NotNull Object res) {
    return ReflectionHelper.tryInvokeMethod(res, "getString", null, null);
  }

  @Nullable
  public static Object tryGetBytes(@NotNull Object res) {
    return ReflectionHelper.tryInvokeMethod(res, "getBytes", null, null);
  }

  @NotNull
  public static JdbcHelperImpl detect(@NotNull Connection delegate) {
    JdbcHelperImpl res = null;
    try {
      res = detectImpl(delegate);
      logInfo("Detected: " + res.getDbmsName() + " " + res.getVersion());
    }
    catch (Exception e) {
      logWarn("DBMS detection failed", e);
    }
    return res == null ? new GenericJdbcHelper() : res;
  }

  @NotNull
  public static JdbcHelperImpl detect(@NotNull Driver driver, @Nullable String url) {
    // Only helpers whose classes override detect(Driver, String) are asked, most derived first;
    // the shared generic instance is the fallback.
    for (JdbcHelperImpl impl : getImplsFor("detect", Driver.class, String.class)) {
      if (impl.detect(driver, url)) return impl;
    }
    return ourGenericHelper;
  }

  @NotNull
  static JdbcHelperImpl detectImpl(@NotNull Connection delegate) throws Exception {
    DatabaseMetaData m = delegate.getMetaData();
    try {
      logInfo("Driver: " + m.getDriverName() + " " + m.getDriverVersion());
    }
    catch (Exception e) {
      logWarn("Driver version detection failed", e);
    }
    String name = null;
    String version = null;
    try {
      name = m.getDatabaseProductName();
    }
    catch (Throwable ignored) {}

    try {
      version = m.getDatabaseProductVersion();
    }
    catch (Throwable ignored) {}
    return detectImpl(delegate, name, version);
  }

  @NotNull
  public static JdbcHelperImpl detect(@Nullable String name, @Nullable String version) throws Exception {
    return detectImpl(null, name, version);
  }

  @NotNull
  private static JdbcHelperImpl detectImpl(@Nullable Connection delegate, String name, String version) throws Exception {
    for (JdbcHelperImpl impl : getImplsFor("detect", Connection.class, String.class, String.class)) {
      JdbcHelperImpl res = impl.detect(delegate, name, version);
      if (res != null) return res;
    }
    // Reached only when every helper returns null.
    throw new AssertionError("Should not happen");
  }

  static boolean detectString(@Nullable String product, @NotNull String part) {
    // part is used as a regex with a word boundary before it only, case-insensitive: "sql" matches
    // "Microsoft SQL Server" but not "MySQL", where no boundary precedes "SQL".
    return product != null && Pattern.compile("\\b" + part, Pattern.CASE_INSENSITIVE).matcher(product).find();
  }

  @Nullable
  static String getString(@NotNull Connection delegate, @NotNull @Language("SQL") String sql) throws Exception {
    final Ref<String> res = Ref.create();
    consume(delegate, sql, new ThrowableConsumer<ResultSet, Exception>() {
      @Override
      public void consume(ResultSet rs) throws Exception {
        res.set(rs.next() ? rs.getString(1) : null);
      }
    });
    return res.get();
  }

  @NotNull
  static String[] getStrings(@NotNull Connection delegate, @NotNull @Language("SQL") String sql) throws Exception {
    final Ref<String[]> res = Ref.create();
    consume(delegate, sql, new ThrowableConsumer<ResultSet, Exception>() {
      @Override
      public void consume(ResultSet rs) throws Exception {
        if (rs.next()) {
          String[] cols = new String[rs.getMetaData().getColumnCount()];
          for (int i = 0; i < cols.length; i++) {
            cols[i] = rs.getString(i + 1);
          }
          res.set(cols);
        }
      }
    });
    return res.isNull() ? ArrayUtilRt.EMPTY_STRING_ARRAY : res.get();
  }

  /**
   * sql must produce a result set as its first result; the result set is closed before the
   * statement, and both are closed even if the consumer throws.
   */
  static void consume(@NotNull Connection delegate, @NotNull @Language("SQL") String sql,
                      @NotNull ThrowableConsumer<? super ResultSet, ? extends Exception> computable) throws Exception {
    PreparedStatement stmt = delegate.prepareStatement(sql);
    try {
      stmt.execute();
      ResultSet rs = stmt.getResultSet();
      try {
        computable.consume(rs);
      }
      finally {
        rs.close();
      }
    }
    finally {
      stmt.close();
    }
  }

  @Nullable
  static String findVersion(@Nullable String versionStr, @NotNull Pattern pattern) {
    if (versionStr == null) return null;
    Matcher matcher = pattern.matcher(versionStr);
    return matcher.find() ? matcher.group(1) : null;
  }

  @NotNull
  public static Calendar getUtcCalendar() {
    return Calendar.getInstance(UTC);
  }

  @NotNull
  public static Date createSqlDate(@NotNull java.util.Date value) {
    // An existing java.sql.Date is returned as the same instance; any other Date is copied by its
    // millisecond value.
    return value instanceof Date ? (Date)value : new Date(value.getTime());
  }

  /**
   * getMethod returns the most specific public override, so its declaring class says which class
   * supplies the method; helpers that inherit the same override share one key and only the first
   * in ourImpls is kept.
   */
  private static Iterable<JdbcHelperImpl> getImplsFor(String name, Class<?>... params) {
    Map<Class<?>, JdbcHelperImpl> items = new LinkedHashMap<Class<?>, JdbcHelperImpl>();
    for (JdbcHelperImpl impl : ourImpls) {
      try {
        Method method = impl.getClass().getMethod(name, params);
        Class<?> declaring = method.getDeclaringClass();
        if (!items.containsKey(declaring)) {
          items.put(declaring, impl);
        }
      }
      catch (NoSuchMethodException e) {
        // Every helper extends JdbcHelperImpl, so a missing method means name or params do not
        // match a declared signature.
        throw new AssertionError(e);
      }
    }
    List<Map.Entry<Class<?>, JdbcHelperImpl>> entries = new ArrayList<Map.Entry<Class<?>, JdbcHelperImpl>>(items.entrySet());
    // Sorting by declaring class puts overrides in subclasses ahead of the ancestors they
    // override.
    Collections.sort(entries, new Comparator<Map.Entry<Class<?>, JdbcHelperImpl>>() {
      @Override
      public int compare(Map.Entry<Class<?>, JdbcHelperImpl> o1, Map.Entry<Class<?>, JdbcHelperImpl> o2) {
        return compareClasses(o1.getKey(), o2.getKey());
      }
    });
    return ContainerUtilRt.map2List(entries, new Function<Map.Entry<Class<?>, JdbcHelperImpl>, JdbcHelperImpl>() {
      @Override
      public JdbcHelperImpl fun(Map.Entry<Class<?>, JdbcHelperImpl> entry) {
        return entry.getValue();
      }
    });
  }

  /**
   * Returns 1 when o1 is a supertype of o2, so o2 sorts first; unrelated classes compare as 0.
   */
  private static int compareClasses(Class<?> o1, Class<?> o2) {
    if (o1.equals(o2)) {
      return 0;
    }
    if (o1.isAssignableFrom(o2)) {
      return 1;
    }
    if (o2.isAssignableFrom(o1)) {
      return -1;
    }
    return 0;
  }

  /**
   * Declared before ourImpls because static fields initialise in source order; in the other order
   * the list would hold null in place of the generic helper.
   */
  private static final GenericJdbcHelper ourGenericHelper = new GenericJdbcHelper();
  /**
   * List order decides which helper represents a shared override and breaks ties between unrelated
   * classes; the generic helper is last.
   */
  private static final List<JdbcHelperImpl> ourImpls = Arrays.asList(
    new AseJdbcHelper(),
    new Db2JdbcHelper(),
    new Db2LuwJdbcHelper(),
    new CHouseJdbcHelper(),
    new CassJdbcHelper(),
    new H2JdbcHelper(),
    new HsqlJdbcHelper(),
    new ExaJdbcHelper(),
    new MsJdbcHelper(),
    new AzureJdbcHelper(),
    new MysqlJdbcHelper(),
    new MariaJdbcHelper(),
    new MemJdbcHelper(),
    new GBaseJdbcHelper(),
    new OraJdbcHelper(),
    new PgJdbcHelper(),
    new RsJdbcHelper(),
    new GPlumJdbcHelper(),
    new SqliteJdbcHelper(),
    new DerbyJdbcHelper(),
    new HiveJdbcHelper(),
    new VertJdbcHelper(),
    new SFlakeJdbcHelper(),
    new MongoJdbcHelper(),
    ourGenericHelper);
}
