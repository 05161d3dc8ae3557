/*
 * Implements ModelFactory.Factory so that each call to createModelFactory builds and returns a
 * new, separate OracleImplModel.
 */
package com.intellij.database.dialects.oracle.model;

import com.intellij.database.model.basic.BasicModModel;
import com.intellij.database.model.ModelFactory;
import com.intellij.database.model.impl.OracleImplModel;

import org.jetbrains.annotations.NotNull;

public class OracleModelFactory implements ModelFactory.Factory {
  @Override
  @NotNull
  public BasicModModel createModelFactory() {
    return new OracleImplModel();
  }
}
