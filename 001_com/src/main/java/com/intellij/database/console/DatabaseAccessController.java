/*
 * Gates SQL text before it runs and answers with a Token that either allows it or carries a user
 * message and a log message. DataSourceBased checks whether the data source's local delegate is
 * read-only and only then defers to another controller, such as PsiBasedReadOnly, which parses the
 * text and refuses it if any statement is not a SELECT. alwaysSuccess returns a shared controller
 * that allows everything.
 */
package com.intellij.database.console;

import com.intellij.database.dataSource.LocalDataSource;
import com.intellij.database.psi.DbDataSource;
import com.intellij.database.util.SearchPath;
import com.intellij.openapi.project.Project;
import com.intellij.psi.SyntaxTraverser;
import com.intellij.sql.dialects.SqlLanguageDialect;
import com.intellij.sql.psi.SqlFile;
import com.intellij.sql.psi.SqlPsiFacade;
import com.intellij.sql.psi.SqlSelectStatement;
import com.intellij.sql.psi.SqlStatement;

import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Decides whether the console may run a statement: a read-only data source refuses statements
 * that change anything.
 */
public abstract class DatabaseAccessController {
  /**
   * Holds no state, so one shared instance serves every caller.
   */
  private static final DatabaseAccessController ALWAYS_SUCCESS = new DatabaseAccessController() {
    @Override
    public @NotNull Token requestAccess(@NotNull String sql) {
      return Token.SUCCESS;
    }
  };

  public static @NotNull DatabaseAccessController alwaysSuccess() {
    return ALWAYS_SUCCESS;
  }

  public abstract @NotNull Token requestAccess(@NotNull String sql);

  /** The answer: success, or the message shown and the one logged. */
  public static final class Token {
    public static final Token SUCCESS = new Token(true, null, null);

    public final boolean success;
    public final String message;
    public final String logMessage;

    public Token(boolean success, @Nullable String message, @Nullable String logMessage) {
      this.success = success;
      this.message = message;
      this.logMessage = logMessage;
    }
  }

  /** Refuses every statement of the text that is not a SELECT, as the SQL dialect parses it. */
  public static class PsiBasedReadOnly extends DatabaseAccessController {
    private final Project myProject;
    private final SqlLanguageDialect myDialect;
    private final DbDataSource myDataSource;

    public PsiBasedReadOnly(@NotNull Project project, @Nullable SqlLanguageDialect dialect, @NotNull DbDataSource dataSource,
                            @NotNull Supplier<SearchPath> searchPath) {
      myProject = project;
      myDialect = dialect;
      myDataSource = dataSource;
    }

    @Override
    public @NotNull Token requestAccess(@NotNull String sql) {
      // Parses the text into an SQL file with the given dialect; when no file is made, modifying
      // stays null and the text is allowed.
      SqlFile file = SqlPsiFacade.getInstance(myProject).createROFile(myDialect, sql);
      // The traverser walks every PSI node, so nested statements are checked too; for "select 1;
      // delete from t" the DELETE is the first non-SELECT statement found and causes the refusal,
      // while empty text holds no statement and passes.
      SqlStatement modifying = file == null ? null : SyntaxTraverser.psiTraverser(file).filter(SqlStatement.class)
        .filter(s -> !(s instanceof SqlSelectStatement)).first();
      if (modifying == null) return Token.SUCCESS;
      // The user message names only the data source; the log message adds the text of the refused
      // statement.
      return new Token(false, "Data source " + myDataSource.getName() + " is read-only",
                       "Read-only data source " + myDataSource.getName() + " refused: " + modifying.getText());
    }
  }

  /** Asks the given controller only when the data source is read-only. */
  public static class DataSourceBased extends DatabaseAccessController {
    private final DbDataSource myDataSource;
    private final DatabaseAccessController myReadOnly;

    public DataSourceBased(@NotNull DbDataSource dataSource, @NotNull DatabaseAccessController readOnly) {
      myDataSource = dataSource;
      myReadOnly = readOnly;
    }

    @Override
    public @NotNull Token requestAccess(@NotNull String sql) {
      Object delegate = myDataSource.getDelegate();
      // Any delegate that is not a LocalDataSource counts as writable, so the wrapped controller
      // is never asked about it.
      boolean readOnly = delegate instanceof LocalDataSource && ((LocalDataSource)delegate).isReadOnly();
      return readOnly ? myReadOnly.requestAccess(sql) : Token.SUCCESS;
    }
  }
}
