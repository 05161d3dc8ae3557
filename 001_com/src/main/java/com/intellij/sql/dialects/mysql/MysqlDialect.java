package com.intellij.sql.dialects.mysql;

import com.intellij.database.Dbms;
import com.intellij.database.dialects.DatabaseDialectEx;
import com.intellij.icons.AllIcons;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

/**
 * MySQL dialect built on the shared MySQL base; its instance also loads the tables every MySQL-like
 * dialect shares.
 */
public class MysqlDialect extends MysqlDialectBase {
  public static final MysqlDialect INSTANCE = new MysqlDialect();

  public MysqlDialect() {
    super("MySQL");
  }

  @NotNull
  @Override
  public DatabaseDialectEx getDatabaseDialect() {
    return com.intellij.database.dialects.mysql.MysqlDialect.INSTANCE;
  }

  @NotNull
  @Override
  public Dbms getDbms() {
    return Dbms.MYSQL;
  }

  @NotNull
  @Override
  public Icon getIcon() {
    return AllIcons.Providers.Mysql;
  }
}
