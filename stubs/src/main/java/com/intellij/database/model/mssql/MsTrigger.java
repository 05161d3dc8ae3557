// Stand-in for the database meta-model: a SQL Server trigger.
package com.intellij.database.model.mssql;

public interface MsTrigger extends com.intellij.database.model.basic.BasicTrigger {
  boolean isEncrypted();

  boolean isDisabled();
}
