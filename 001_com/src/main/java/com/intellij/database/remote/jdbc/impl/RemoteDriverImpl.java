/*
 * Wraps a JDBC Driver so it can be called remotely: each call forwards to the delegate driver and
 * sends any exception through the inherited rethrow helpers. connect picks a native helper for the
 * driver and URL, rewrites known-bad connection properties, then wraps and exports the resulting
 * connection. Property rewriting is driven by a static list of PropertyReplacement rules. Each
 * rule checks whether it applies to the driver and, if so, maps one property value between two
 * spellings, in a direction chosen from the driver. unreferenced ends the whole process.
 */
package com.intellij.database.remote.jdbc.impl;

import com.intellij.database.remote.jdbc.RemoteConnection;
import com.intellij.database.remote.jdbc.RemoteDriver;
import com.intellij.database.remote.jdbc.helpers.JdbcHelperImpl;
import com.intellij.database.remote.jdbc.helpers.JdbcNativeUtil;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.util.Couple;
import com.intellij.util.containers.ContainerUtilRt;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RemoteDriverImpl extends JdbcRemoteObject implements RemoteDriver {
  /**
   * The single rule rewrites zeroDateTimeBehavior between convertToNull and CONVERT_TO_NULL, and
   * only for drivers whose class name contains "mysql".
   */
  private static final List<PropertyReplacement> REPLACEMENTS =
    Collections.singletonList(new MysqlReplacement("zeroDateTimeBehavior",
                                                   Collections.singletonList(Couple.of("convertToNull", "CONVERT_TO_NULL"))));

  private final @NotNull Driver myDelegate;

  protected RemoteDriverImpl(Driver delegate) {
    myDelegate = delegate;
  }

  /**
   * A null driver yields null instead of a wrapper, so callers can pass an absent driver straight
   * through.
   */
  public static RemoteDriverImpl wrap(@Nullable Driver delegate) {
    return delegate == null ? null : new RemoteDriverImpl(delegate);
  }

  public String getCastToClassName() {
    return Driver.class.getName();
  }

  @Override
  public RemoteConnection connect(String url, Properties info, @NotNull Map<String, Serializable> enabledClasses) throws RemoteException, SQLException {
    try {
      // Properties are rewritten before the native helper connects. A null connection from the
      // driver is returned to the caller as null rather than treated as an error.
      Connection connection = JdbcNativeUtil.detect(myDelegate, url).connect(myDelegate, url, replaceInvalidProperties(info), enabledClasses);
      if (connection == null) {
        return null;
      }
      // A connection that is already closed is rejected with an SQLException instead of being
      // wrapped and exported.
      if (connection.isClosed()) {
        throw new SQLException("Connection is closed");
      }
      JdbcHelperImpl helper = JdbcNativeUtil.detect(connection);
      return export(helper.wrap(connection));
    }
    catch (Exception e) {
      rethrowException(e);
      // This line is reached only if rethrowException returns normally. It gives the method a
      // terminating statement that the compiler accepts.
      throw new AssertionError();
    }
  }

  @Override
  public boolean acceptsURL(String url) throws RemoteException, SQLException {
    try {
      return myDelegate.acceptsURL(url);
    }
    catch (Exception e) {
      rethrowException(e);
      throw new AssertionError();
    }
  }

  @Override
  public int getMajorVersion() throws RemoteException {
    try {
      return myDelegate.getMajorVersion();
    }
    catch (Exception e) {
      // The helper's result is thrown here so the compiler sees that no value is needed on this
      // path.
      throw rethrowRuntimeException(e);
    }
  }

  @Override
  public int getMinorVersion() throws RemoteException {
    try {
      return myDelegate.getMinorVersion();
    }
    catch (Exception e) {
      throw rethrowRuntimeException(e);
    }
  }

  @Override
  public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) throws RemoteException, SQLException {
    try {
      DriverPropertyInfo[] value = myDelegate.getPropertyInfo(url, info);
      // A null array from the delegate becomes an empty result. Each entry is wrapped in a
      // SerializableDriverPropertyInfo rather than returned as the driver's own object.
      DriverPropertyInfo[] result = new DriverPropertyInfo[value == null ? 0 : value.length];
      for (int i = 0; i < result.length; i++) {
        result[i] = new SerializableDriverPropertyInfo(value[i]);
      }
      return result;
    }
    catch (Exception e) {
      rethrowException(e);
      throw new AssertionError();
    }
  }

  @Override
  public boolean jdbcCompliant() throws RemoteException {
    try {
      return myDelegate.jdbcCompliant();
    }
    catch (Exception e) {
      throw rethrowRuntimeException(e);
    }
  }

  // the process exits once no remote client references the driver anymore
  @Override
  public void unreferenced() {
    System.exit(0);
  }

  private Properties replaceInvalidProperties(@Nullable Properties properties) {
    if (properties == null) {
      return null;
    }
    // The rules call setProperty on the Properties object they are given and return that same
    // object, so the caller's info instance is changed in place.
    Properties result = properties;
    for (PropertyReplacement replacement : REPLACEMENTS) {
      if (replacement.isActiveFor(myDelegate)) {
        result = replacement.replace(myDelegate, result);
      }
    }
    return result;
  }

  private static class MysqlReplacement extends PropertyReplacement {
    MysqlReplacement(@NotNull String key, @NotNull List<Couple<String>> replacements) {
      super(key, replacements);
    }

    @Override
    boolean isActiveFor(@NotNull Driver driver) {
      // Matching uses a substring of the fully qualified class name, so any driver class with
      // "mysql" anywhere in its name qualifies.
      return driver.getClass().getName().contains("mysql");
    }

    @Override
    @NotNull Direction getDirection(@NotNull Driver driver) {
      int version = driver.getMajorVersion();
      // Example: major version 8 gives FORWARD, which turns convertToNull into CONVERT_TO_NULL.
      // Major version 5 gives BACKWARD, which turns CONVERT_TO_NULL into convertToNull.
      return version >= 8 ? Direction.FORWARD : Direction.BACKWARD;
    }
  }

  private abstract static class PropertyReplacement {
    private final @NotNull String myKey;
    private final @NotNull List<Couple<String>> myReplacements;

    PropertyReplacement(@NotNull String key, @NotNull List<Couple<String>> replacements) {
      myKey = key;
      myReplacements = replacements;
    }

    abstract boolean isActiveFor(@NotNull Driver driver);

    abstract @NotNull Direction getDirection(@NotNull Driver driver);

    @NotNull Properties replace(@NotNull Driver driver, @NotNull Properties properties) {
      String value = properties.getProperty(myKey);
      // An absent key leaves the properties untouched. A value that matches no couple's source
      // side, compared case-sensitively with equals, is also left as it is.
      if (value == null) return properties;
      Direction direction = getDirection(driver);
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

    /**
     * FORWARD reads a couple from first to second and BACKWARD from second to first, so one list
     * of couples serves both directions.
     */
    enum Direction {
      FORWARD {
        @Override
        @NotNull String from(@NotNull Couple<String> couple) {
          return couple.getFirst();
        }

        @Override
        @NotNull String to(@NotNull Couple<String> couple) {
          return couple.getSecond();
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
  }
}
