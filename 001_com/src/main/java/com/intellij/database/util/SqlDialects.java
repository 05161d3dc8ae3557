/*
 * Lists the SQL dialects among the registered languages, finds one by id through DbSqlUtil, and
 * tells whether a language is tied to no particular database.
 */
package com.intellij.database.util;

import com.intellij.database.Dbms;
import com.intellij.lang.Language;
import com.intellij.sql.dialects.SqlLanguageDialect;
import com.intellij.util.containers.JBIterable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;

/** The SQL dialects that are loaded. */
public final class SqlDialects {
  private SqlDialects() {
  }

  public static @NotNull List<SqlLanguageDialect> getTopLevelSqlDialects() {
    // Filters by type, not by name, so every registered SqlLanguageDialect is listed, in the order
    // the registry gives.
    return JBIterable.from(Language.getRegisteredLanguages()).filter(SqlLanguageDialect.class).toList();
  }

  public static @Nullable SqlLanguageDialect findDialectById(@Nullable String id) {
    return DbSqlUtil.findDialectById(id);
  }

  /** A dialect of no particular database (or no SQL dialect at all). */
  public static boolean isGenericDialect(@Nullable Language language) {
    // A null or non-SQL language also gives true.
    return !(language instanceof SqlLanguageDialect) || ((SqlLanguageDialect)language).getDbms() == Dbms.UNKNOWN;
  }
}
