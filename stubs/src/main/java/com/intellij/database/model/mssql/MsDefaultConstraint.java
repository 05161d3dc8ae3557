// Stand-in for the database meta-model: a SQL Server default constraint of a column.
package com.intellij.database.model.mssql;

public interface MsDefaultConstraint extends com.intellij.database.model.basic.BasicConstraint {
  MsStoredColumn getColumn();
}
