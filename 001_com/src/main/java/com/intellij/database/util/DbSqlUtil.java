package com.intellij.database.util;

import com.intellij.database.Dbms;
import com.intellij.database.dataSource.LocalDataSource;
import com.intellij.database.psi.DbDataSource;
import com.intellij.database.remote.jdbc.helpers.JdbcHelper;
import com.intellij.lang.Language;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.SyntaxTraverser;
import com.intellij.sql.dialects.SqlLanguageDialect;
import com.intellij.sql.dialects.generic.GenericDialect;
import com.intellij.sql.psi.SqlFile;
import com.intellij.sql.psi.SqlPsiFacade;
import com.intellij.sql.psi.SqlResultSetExpression;
import com.intellij.util.containers.ContainerUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** SQL helpers of the database tools. */
public final class DbSqlUtil {
  private DbSqlUtil() {
  }

  /** Whether the object's name must be quoted. */
  public static boolean isQuoted(@NotNull com.intellij.database.model.DasObject object) {
    return object.isQuoted();
  }

  /** Whether the element's name is written in quotes. */
  public static boolean isQuoted(@NotNull PsiElement element) {
    String text = element.getText();
    return text != null && !text.isEmpty() && "\"`[".indexOf(text.charAt(0)) >= 0;
  }

  /** Whether the object is defined in SQL source rather than read from a database. */
  public static boolean isSqlObject(@NotNull com.intellij.database.model.DasObject object) {
    return object instanceof com.intellij.sql.psi.SqlElement;
  }

  /** The SQL dialect whose language id this is, or null when no such dialect is loaded. */
  @Nullable
  public static SqlLanguageDialect findDialectById(@Nullable String id) {
    Language language = Language.findLanguageByID(id);
    return language instanceof SqlLanguageDialect ? (SqlLanguageDialect)language : null;
  }

  /** The loaded SQL dialect of the database, or null. */
  @Nullable
  public static SqlLanguageDialect getLanguage(@NotNull Dbms dbms) {
    return ContainerUtil.find(SqlDialects.getTopLevelSqlDialects(), d -> d.getDbms() == dbms);
  }

  public static @NotNull SqlLanguageDialect getGenericDialect() {
    return GenericDialect.INSTANCE;
  }

  /** The SQL dialect of the database, the generic one when none is loaded. */
  public static @NotNull SqlLanguageDialect getSqlDialect(@NotNull Dbms dbms) {
    SqlLanguageDialect dialect = getLanguage(dbms);
    return dialect == null ? getGenericDialect() : dialect;
  }

  /** The SQL dialect of the data source's database, the generic one when none is loaded. */
  public static @NotNull SqlLanguageDialect getSqlDialect(@NotNull LocalDataSource dataSource) {
    return getSqlDialect(dataSource.getDbms());
  }

  /** The loaded SQL dialect of the data source's database, or null. */
  public static @Nullable SqlLanguageDialect findSqlDialect(@NotNull LocalDataSource dataSource) {
    return getLanguage(dataSource.getDbms());
  }

  /** The loaded SQL dialect of the database the connection settings name, or null (also for no settings). */
  public static @Nullable SqlLanguageDialect guessSqlDialect(@Nullable com.intellij.database.model.RawConnectionConfig config) {
    return config == null ? null : getLanguage(Dbms.forConnection(config));
  }

  /** The row type of the text's first query (an SqlTableType), or null when it holds no query. */
  @Nullable
  public static Object parseQueryType(@NotNull Project project, @Nullable SqlLanguageDialect dialect, @Nullable DbDataSource dataSource,
                                      @Nullable SearchPath path, @NotNull String query, @Nullable PsiElement context) {
    SqlResultSetExpression expression = parseSqlQuery(project, dialect, query, context);
    return expression == null ? null : expression.getSqlType();
  }

  /** The first query of the text parsed in the dialect, or null when it holds none. */
  @Nullable
  public static SqlResultSetExpression parseSqlQuery(@NotNull Project project, @Nullable SqlLanguageDialect dialect, @NotNull String query,
                                                     @Nullable PsiElement context) {
    SqlFile file = SqlPsiFacade.getInstance(project).createROFile(dialect, query);
    return file == null ? null : SyntaxTraverser.psiTraverser(file).filter(SqlResultSetExpression.class).first();
  }

  public static boolean isSqlFile(@Nullable PsiElement file) {
    return file instanceof SqlFile;
  }

  public static @NotNull Condition<VirtualFile> SQL_FILE_FILTER(@NotNull Project project) {
    return file -> file != null && "sql".equalsIgnoreCase(file.getExtension());
  }

  /**
   * The text as an SQL string literal: quotes doubled, LIKE wildcards escaped when asked to, between
   * the prefix and the suffix. Example: ("it's", prefix "%", suffix "%") gives '%it''s%'.
   */
  @NotNull
  public static String toStringLiteral(@NotNull String text, @NotNull Dbms dbms, boolean escapeSqlRegexSymbols,
                                       @NotNull String prefix, @NotNull String suffix, @Nullable JdbcHelper helper) {
    String body = escapeSqlRegexSymbols && helper != null ? helper.escapeSqlRegex(text, false) : text;
    return "'" + prefix + body.replace("'", "''") + suffix + "'";
  }
}
