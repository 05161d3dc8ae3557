package com.intellij.sql.database;

import com.intellij.database.model.DasObject;
import com.intellij.database.model.basic.BasicModElement;

import org.jetbrains.annotations.NotNull;

/**
 * Fills a model element from the SQL object (DDL statement or definition) it was written as.
 * One builder is registered per SQL language.
 */
public interface SqlObjectBuilder {
  void build(@NotNull BasicModElement obj, @NotNull DasObject source);
}
