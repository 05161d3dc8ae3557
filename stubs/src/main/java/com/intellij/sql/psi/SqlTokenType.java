// Stand-in for the SQL PSI (product subsystem): a token type of SQL text.
package com.intellij.sql.psi;

public interface SqlTokenType {
}
