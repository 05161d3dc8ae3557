/*
 * Implements ModelFactory.Factory so that each call to createModelFactory builds and returns a
 * new, separate RedshiftImplModel.
 */
package com.intellij.database.dialects.redshift.model;

import com.intellij.database.model.basic.BasicModModel;
import com.intellij.database.model.ModelFactory;
import com.intellij.database.model.impl.RedshiftImplModel;

import org.jetbrains.annotations.NotNull;

public class RedshiftModelFactory implements ModelFactory.Factory {
  @Override
  @NotNull
  public BasicModModel createModelFactory() {
    return new RedshiftImplModel();
  }
}
