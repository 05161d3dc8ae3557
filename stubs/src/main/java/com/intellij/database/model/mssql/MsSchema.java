// Stand-in for the database meta-model: a SQL Server schema.
package com.intellij.database.model.mssql;

public interface MsSchema extends com.intellij.database.model.basic.BasicSchema {
}
