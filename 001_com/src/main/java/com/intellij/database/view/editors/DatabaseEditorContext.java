package com.intellij.database.view.editors;

import com.intellij.database.dialects.DatabaseDialectEx;
import com.intellij.database.psi.DbDataSource;
import com.intellij.database.util.DbSqlUtil;
import com.intellij.openapi.project.Project;
import com.intellij.sql.dialects.SqlLanguageDialect;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Where a database object editor works: its project, the data source (if any) and its dialects. */
public class DatabaseEditorContext {
  private final Project myProject;
  private final DbDataSource myDataSource;
  private final DatabaseDialectEx myDialect;

  public DatabaseEditorContext(@NotNull Project project, @Nullable DbDataSource dataSource, @NotNull DatabaseDialectEx dialect) {
    myProject = project;
    myDataSource = dataSource;
    myDialect = dialect;
  }

  public @NotNull Project getProject() {
    return myProject;
  }

  public @Nullable DbDataSource getDataSource() {
    return myDataSource;
  }

  public @NotNull DatabaseDialectEx getDialect() {
    return myDialect;
  }

  /** The SQL language of the dialect's database. */
  public @NotNull SqlLanguageDialect getSqlDialect() {
    return DbSqlUtil.getSqlDialect(myDialect.getDbms());
  }
}
