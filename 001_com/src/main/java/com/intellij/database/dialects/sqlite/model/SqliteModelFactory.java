/*
 * Implements ModelFactory.Factory so that each call to createModelFactory builds and returns a
 * new, separate SqliteImplModel.
 */
package com.intellij.database.dialects.sqlite.model;

import com.intellij.database.model.basic.BasicModModel;
import com.intellij.database.model.ModelFactory;
import com.intellij.database.model.impl.SqliteImplModel;

import org.jetbrains.annotations.NotNull;

public class SqliteModelFactory implements ModelFactory.Factory {
  @Override
  @NotNull
  public BasicModModel createModelFactory() {
    return new SqliteImplModel();
  }
}
