/*
 * Hands out a new MysqlImplModel on each createModelFactory call, serving as the
 * ModelFactory.Factory implementation for this dialect package.
 */
package com.intellij.database.dialects.mysql.model;

import com.intellij.database.model.basic.BasicModModel;
import com.intellij.database.model.ModelFactory;
import com.intellij.database.model.impl.MysqlImplModel;

import org.jetbrains.annotations.NotNull;

public class MysqlModelFactory implements ModelFactory.Factory {
    @Override
    @NotNull
    public BasicModModel createModelFactory() {
        return new MysqlImplModel();
    }
}
