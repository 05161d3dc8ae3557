package com.intellij.database.dialects.base.introspector.jdbc;

import com.intellij.database.DbmsExtension;
import com.intellij.database.dataSource.DatabaseConnection;
import com.intellij.database.model.basic.BasicModSourceAware;

import org.jetbrains.annotations.NotNull;

/**
 * Loads the source texts of views and routines for the JDBC introspector; one per database kind.
 */
public interface JdbcSourceLoader {
  DbmsExtension<JdbcSourceLoader> EP = new DbmsExtension<>("com.intellij.database.jdbcSourceLoader");

  void loadSources(@NotNull Iterable<? extends BasicModSourceAware> elements, @NotNull DatabaseConnection connection);
}
