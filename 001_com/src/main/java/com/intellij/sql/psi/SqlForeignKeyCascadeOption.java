/*
 * Marks a foreign key's cascade option as an SQL clause.
 */
package com.intellij.sql.psi;

public interface SqlForeignKeyCascadeOption extends SqlClause {
}
