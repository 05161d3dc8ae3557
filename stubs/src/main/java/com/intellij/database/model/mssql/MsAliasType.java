// Stand-in for the database meta-model: a SQL Server alias type, a named system type.
package com.intellij.database.model.mssql;

public interface MsAliasType extends com.intellij.database.model.basic.BasicElement {
  com.intellij.database.model.DataType getDataType();

  boolean isNotNull();
}
