// Stand-in for the database meta-model: a foreign key that can be changed.
package com.intellij.database.model.basic;

public interface BasicModForeignKey extends BasicForeignKey, BasicModElement {
  @Override
  BasicTableOrView getRefTable();

  void setRefKeyName(String name);

  void setColNames(java.util.List<String> colNames);

  void setRefColNames(java.util.List<String> refColNames);

  /** The referenced table by its schema and name. */
  void setRefSchemaName(String schemaName);

  void setRefTableName(String tableName);
}
