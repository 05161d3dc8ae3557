/*
 * Models a foreign key REFERENCES clause and its referenced-column list.
 */
package com.intellij.sql.psi;

public interface SqlForeignKeyReferencesClause extends SqlClause, SqlCompositeElement {
  SqlTableColumnsList getRefTableColumnList();
}
