/*
 * Defines the MariaDB SQL dialect as a variant of the shared MySQL dialect base. It overrides only
 * the DBMS tag and icon, and hands database-level behavior to the MySQL dialect.
 */
package com.intellij.sql.dialects.mariadb;

import com.intellij.database.Dbms;
import com.intellij.database.dialects.DatabaseDialectEx;
import com.intellij.database.dialects.mysql.MysqlDialect;
import com.intellij.icons.AllIcons;
import com.intellij.sql.dialects.mysql.MysqlDialectBase;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

public class MariaDialect extends MysqlDialectBase {
  public static final MariaDialect INSTANCE = new MariaDialect();

  public MariaDialect() {
    super("MariaDB");
  }

  @NotNull
  @Override
  public DatabaseDialectEx getDatabaseDialect() {
    // Reuses the MySQL database dialect object instead of a MariaDB-specific one, so
    // database-level handling matches MySQL.
    return MysqlDialect.INSTANCE;
  }

  @NotNull
  @Override
  public Dbms getDbms() {
    return Dbms.MARIADB;
  }

  @NotNull
  @Override
  public Icon getIcon() {
    return AllIcons.Providers.Mariadb;
  }
}
