// Stand-in for the database meta-model: a SQL Server foreign key.
package com.intellij.database.model.mssql;

public interface MsForeignKey extends com.intellij.database.model.basic.BasicForeignKey {
}
