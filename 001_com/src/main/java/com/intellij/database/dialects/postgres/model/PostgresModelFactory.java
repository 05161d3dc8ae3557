/*
 * Implements ModelFactory.Factory so that each call to createModelFactory builds and returns a
 * new, separate PostgresImplModel.
 */
package com.intellij.database.dialects.postgres.model;

import com.intellij.database.model.basic.BasicModModel;
import com.intellij.database.model.ModelFactory;
import com.intellij.database.model.impl.PostgresImplModel;

import org.jetbrains.annotations.NotNull;

public class PostgresModelFactory implements ModelFactory.Factory {
  @Override
  @NotNull
  public BasicModModel createModelFactory() {
    return new PostgresImplModel();
  }
}
