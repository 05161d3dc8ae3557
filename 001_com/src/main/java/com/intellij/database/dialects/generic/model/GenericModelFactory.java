/*
 * Hands out a new GenericImplModel on each createModelFactory call, serving as the
 * ModelFactory.Factory implementation for this dialect package.
 */
package com.intellij.database.dialects.generic.model;

import com.intellij.database.model.basic.BasicModModel;
import com.intellij.database.model.impl.GenericImplModel;
import com.intellij.database.model.ModelFactory;

import org.jetbrains.annotations.NotNull;

public class GenericModelFactory implements ModelFactory.Factory {
    @Override
    @NotNull
    public BasicModModel createModelFactory() {
        return new GenericImplModel();
    }
}
