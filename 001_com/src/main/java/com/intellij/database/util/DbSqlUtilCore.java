package com.intellij.database.util;

import com.intellij.database.Dbms;
import com.intellij.database.dialects.DatabaseDialect;
import com.intellij.database.psi.DbDataSource;
import com.intellij.database.psi.DbPsiFacade;
import com.intellij.lang.Language;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.sql.dialects.SqlLanguageDialect;
import com.intellij.sql.dialects.SqlLanguageDialectEx;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.JBIterable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Helpers joining SQL files to the database code.
 */
public class DbSqlUtilCore {
  protected DbSqlUtilCore() {
  }

  /**
   * The SQL dialect of the element's file, or null outside SQL.
   */
  public static @Nullable SqlLanguageDialectEx getSqlDialect(@Nullable PsiElement e) {
    PsiFile file = e == null ? null : e.getContainingFile();
    return file == null ? null : ObjectUtils.tryCast(file.getLanguage(), SqlLanguageDialectEx.class);
  }

  /** The loaded SQL dialect of the database, or null. */
  public static @Nullable SqlLanguageDialectEx getSqlDialect(@NotNull Dbms dbms) {
    return ObjectUtils.tryCast(DbSqlUtil.getLanguage(dbms), SqlLanguageDialectEx.class);
  }

  /**
   * The project's data sources a file in the dialect may run on: all of them, or with matchingOnly
   * those of the dialect's database kind. The file and the forced flag change nothing here.
   */
  public static @NotNull JBIterable<DbDataSource> getAppropriateDataSources(@NotNull DatabaseDialect dialect, @Nullable VirtualFile file,
                                                                           @NotNull Project project, boolean forced, boolean matchingOnly) {
    JBIterable<DbDataSource> all = JBIterable.from(DbPsiFacade.getInstance(project).getDataSources());
    return matchingOnly ? all.filter(ds -> ds.getDbms() == dialect.getDbms()) : all;
  }

  public static @NotNull Dbms getDbms(@Nullable Language language) {
    return language instanceof SqlLanguageDialect ? ((SqlLanguageDialect)language).getDbms() : Dbms.UNKNOWN;
  }
}
