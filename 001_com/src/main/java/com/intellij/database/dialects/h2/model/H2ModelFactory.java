/*
 * Hands out a new H2ImplModel on each createModelFactory call, serving as the ModelFactory.Factory
 * implementation for this dialect package.
 */
package com.intellij.database.dialects.h2.model;

import com.intellij.database.model.basic.BasicModModel;
import com.intellij.database.model.impl.H2ImplModel;
import com.intellij.database.model.ModelFactory;

import org.jetbrains.annotations.NotNull;

public class H2ModelFactory implements ModelFactory.Factory {
    @Override
    @NotNull
    public BasicModModel createModelFactory() {
        return new H2ImplModel();
    }
}
