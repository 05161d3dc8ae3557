// Stand-in for the SQL PSI (product subsystem): a parenthesized list of column names.
package com.intellij.sql.psi;

public interface SqlTableColumnsList extends SqlElement {
}
