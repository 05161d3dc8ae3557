// Stand-in for the database meta-model: a ClickHouse model type.
package com.intellij.database.model.clickhouse;

public interface CHouseMatViewColumn extends com.intellij.database.model.basic.BasicElement {
}
