/*
 * Plugs the Sybase dialect into ModelFactory.Factory: each createModelFactory call returns a new
 * SybaseImplModel, so callers never share a model instance.
 */
package com.intellij.database.dialects.sybase.model;

import com.intellij.database.model.basic.BasicModModel;
import com.intellij.database.model.ModelFactory;
import com.intellij.database.model.impl.SybaseImplModel;

import org.jetbrains.annotations.NotNull;

public class SybaseModelFactory implements ModelFactory.Factory {
  @Override
  public @NotNull BasicModModel createModelFactory() {
    return new SybaseImplModel();
  }
}
