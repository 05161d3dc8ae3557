/*
 * Binds one parameter value of a prepared statement in a database-specific way: each nested class
 * captures a value at construction, and its inject method writes that value at index idx of a
 * RemotePreparedStatementImpl, with some variants consulting the JdbcHelperImpl. The interface
 * extends Serializable, and every held value (Calendar, Time, Date, Timestamp, String) is a
 * serializable type. The Time and Date variants try a calendar-aware setter only when the helper
 * reports support, and fall back to the plain setter on any failure. The other variants each pick
 * a fixed target type, calendar or string form.
 */
package com.intellij.database.remote.jdbc;

import com.intellij.database.remote.jdbc.helpers.JdbcHelperImpl;
import com.intellij.database.remote.jdbc.helpers.JdbcNativeUtil;
import com.intellij.database.remote.jdbc.helpers.MsBaseJdbcHelper;
import com.intellij.database.remote.jdbc.impl.RemotePreparedStatementImpl;

import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.sql.Connection;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Calendar;

import org.jetbrains.annotations.NotNull;

@SuppressWarnings("UseOfObsoleteDateTimeApi")
public interface JdbcInjection extends Serializable {
  class TimeInjection implements JdbcInjection {
    private final Calendar myCalendar;
    private final Time myDate;

    public TimeInjection(@NotNull Calendar calendar, @NotNull Time date) {
      myCalendar = calendar;
      myDate = date;
    }

    @Override
    public void inject(int idx, @NotNull RemotePreparedStatementImpl statement, @NotNull JdbcHelperImpl helper) throws Exception {
      // Any Throwable from the calendar setter is swallowed and the value is bound again without
      // the calendar, so a driver that rejects the three-argument call still receives the time.
      if (helper.supportsCalendarInPreparedStatement()) {
        try {
          statement.setTime(idx, myDate, myCalendar);
          return;
        }
        catch (Throwable ignored) {
        }
      }
      statement.setTime(idx, myDate);
    }
  }

  class DateInjection implements JdbcInjection {

    private final Date myDate;

    public DateInjection(@NotNull Date date) {
      myDate = date;
    }

    @Override
    public void inject(int idx, @NotNull RemotePreparedStatementImpl statement, @NotNull JdbcHelperImpl helper) throws Exception {
      if (helper.supportsCalendarInPreparedStatement()) {
        try {
          // Unlike TimeInjection, the calendar is always the UTC one from JdbcNativeUtil rather
          // than one supplied by the caller.
          statement.setDate(idx, myDate, JdbcNativeUtil.getUtcCalendar());
          return;
        }
        catch (Throwable ignored) {
        }
      }
      statement.setDate(idx, myDate);
    }
  }

  class PgTimestampInjection implements JdbcInjection {

    private final String myValue;

    public PgTimestampInjection(@NotNull String value) { myValue = value; }

    @Override
    public void inject(int idx, @NotNull RemotePreparedStatementImpl statement, @NotNull JdbcHelperImpl helper) throws Exception {
      // The text is passed unchanged with the target SQL type TIMESTAMP, which leaves the
      // conversion to the driver.
      statement.setObject(idx, myValue, Types.TIMESTAMP);
    }
  }

  class VertTimestampInjection implements JdbcInjection{

    private final Timestamp myValue;

    public VertTimestampInjection(@NotNull Timestamp value) { myValue = value; }

    @Override
    public void inject(int idx, @NotNull RemotePreparedStatementImpl statement, @NotNull JdbcHelperImpl helper) throws Exception {
      statement.setTimestamp(idx, myValue, JdbcNativeUtil.getUtcCalendar());
    }
  }

  class SFlakeTimestampInjection implements JdbcInjection {

    private final Timestamp myValue;

    public SFlakeTimestampInjection(@NotNull Timestamp value) { myValue = value; }

    @Override
    public void inject(int idx, @NotNull RemotePreparedStatementImpl statement, @NotNull JdbcHelperImpl helper) throws Exception {
      // Timestamp.toString gives the yyyy-mm-dd hh:mm:ss.fffffffff form, so the bound text ends
      // with an explicit +00 offset suffix.
      statement.setString(idx, myValue.toString() + " +00");
    }
  }

  class MssqlDateTimeOffsetInjection implements JdbcInjection {

    private final String myValue;

    public MssqlDateTimeOffsetInjection(@NotNull String value) { myValue = value; }

    @Override
    public void inject(int idx, @NotNull RemotePreparedStatementImpl statement, @NotNull JdbcHelperImpl helper) throws Exception {
      statement.setObject(idx, myValue, MsBaseJdbcHelper.DATE_TIME_OFFSET);
    }
  }

  class OraTimestampInjection implements JdbcInjection {

    private final String myValue;

    public OraTimestampInjection(@NotNull String value) { myValue = value; }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void inject(int idx, @NotNull RemotePreparedStatementImpl statement, @NotNull JdbcHelperImpl helper) throws Exception {
      // The class is looked up by name, so this code compiles without the Oracle driver. The
      // TIMESTAMPTZ constructor gets the value with every plus sign removed, so an offset written
      // +05:00 becomes 05:00.
      Class<?> aClass = Class.forName("oracle.sql.TIMESTAMPTZ");
      Constructor<?> constructor = aClass == null ? null : aClass.getConstructor(Connection.class, String.class);
      Object o = constructor == null ? myValue : constructor.newInstance(helper.getConnection(), myValue.replaceAll("\\+", ""));
      statement.setObject(idx, o);
    }
  }


  void inject(int idx, @NotNull RemotePreparedStatementImpl statement, @NotNull JdbcHelperImpl helper) throws Exception;
}
