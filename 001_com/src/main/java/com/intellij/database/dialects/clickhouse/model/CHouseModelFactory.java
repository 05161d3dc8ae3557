/*
 * Hands out a new ClickHouseImplModel on each createModelFactory call, serving as the
 * ModelFactory.Factory implementation for this dialect package.
 */
package com.intellij.database.dialects.clickhouse.model;

import com.intellij.database.model.basic.BasicModModel;
import com.intellij.database.model.impl.ClickHouseImplModel;
import com.intellij.database.model.ModelFactory;

import org.jetbrains.annotations.NotNull;

public class CHouseModelFactory implements ModelFactory.Factory {
    @Override
    @NotNull
    public BasicModModel createModelFactory() {
        return new ClickHouseImplModel();
    }
}
