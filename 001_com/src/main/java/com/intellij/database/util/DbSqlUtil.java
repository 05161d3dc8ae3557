package com.intellij.database.util;

import com.intellij.lang.Language;
import com.intellij.sql.dialects.SqlLanguageDialect;

import org.jetbrains.annotations.Nullable;

/** SQL helpers of the database tools. */
public final class DbSqlUtil {
  private DbSqlUtil() {
  }

  /** The SQL dialect whose language id this is, or null when no such dialect is loaded. */
  @Nullable
  public static SqlLanguageDialect findDialectById(@Nullable String id) {
    Language language = Language.findLanguageByID(id);
    return language instanceof SqlLanguageDialect ? (SqlLanguageDialect)language : null;
  }
}
