/*
 * Hands out a new Db2ImplModel on each createModelFactory call, serving as the
 * ModelFactory.Factory implementation for this dialect package.
 */
package com.intellij.database.dialects.db2.model;

import com.intellij.database.model.basic.BasicModModel;
import com.intellij.database.model.impl.Db2ImplModel;
import com.intellij.database.model.ModelFactory;

import org.jetbrains.annotations.NotNull;

public class Db2ModelFactory implements ModelFactory.Factory {
    @Override
    @NotNull
    public BasicModModel createModelFactory() {
        return new Db2ImplModel();
    }
}
