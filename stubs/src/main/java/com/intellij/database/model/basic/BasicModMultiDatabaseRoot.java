// Stand-in for the database meta-model: the modifiable root of a model whose server has several databases.
package com.intellij.database.model.basic;

public interface BasicModMultiDatabaseRoot extends BasicMultiDatabaseRoot, BasicModRoot {
  com.intellij.database.model.families.ModNamingIdentifyingFamily<? extends BasicModDatabase> getDatabases();

  /** The modifiable form of one of the model's databases: here the database itself. */
  default BasicModDatabase mod(BasicDatabase database) {
    return (BasicModDatabase)database;
  }
}
