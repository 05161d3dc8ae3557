/*
 * Hands out a new HsqlImplModel on each createModelFactory call, serving as the
 * ModelFactory.Factory implementation for this dialect package.
 */
package com.intellij.database.dialects.hsql.model;

import com.intellij.database.model.basic.BasicModModel;
import com.intellij.database.model.impl.HsqlImplModel;
import com.intellij.database.model.ModelFactory;

import org.jetbrains.annotations.NotNull;

public class HsqlModelFactory implements ModelFactory.Factory {
    @Override
    @NotNull
    public BasicModModel createModelFactory() {
        return new HsqlImplModel();
    }
}
