package com.intellij.database.model.diff;

import com.intellij.database.Dbms;
import com.intellij.database.model.BlackHoleTextStorage;
import com.intellij.database.model.ModelFactory;
import com.intellij.database.model.basic.BasicModModel;
import com.intellij.database.model.basic.BasicModel;
import com.intellij.database.psi.DbDataSource;
import com.intellij.database.util.DbSqlUtil;
import com.intellij.ide.diff.DirDiffSettings;
import com.intellij.sql.dialects.SqlLanguageDialect;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One side of a schema diff: the model of its data source and, when the other side is of another
 * DBMS, an empty model of that DBMS into which this side's elements are copied for a migration.
 */
public class DbDiffRoot {
  private final DbDataSource myDataSource;
  private final DirDiffSettings mySettings;
  private final BasicModModel myAltModel;

  /** The dbms is the other side's. */
  public DbDiffRoot(@NotNull DbDataSource dataSource, @NotNull DirDiffSettings settings, @NotNull Dbms dbms) {
    myDataSource = dataSource;
    mySettings = settings;
    myAltModel = dbms == getModel().getDbms() ? null : new ModelFactory(BlackHoleTextStorage.INSTANCE).createModel(dbms);
  }

  public @NotNull DbDataSource getDataSource() {
    return myDataSource;
  }

  public @NotNull DirDiffSettings getSettings() {
    return mySettings;
  }

  public @NotNull BasicModel getModel() {
    return (BasicModel)myDataSource.getModel();
  }

  /** The model of the other side's DBMS, or null when both sides are of one DBMS. */
  public @Nullable BasicModModel getAltModel() {
    return myAltModel;
  }

  /** The SQL dialect of this side's DBMS. */
  public @NotNull SqlLanguageDialect getSqlLanguage() {
    return DbSqlUtil.getSqlDialect(getModel().getDbms());
  }
}
