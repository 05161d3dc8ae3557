// Stand-in for the SQL PSI (product subsystem): a definition with a declared type.
package com.intellij.sql.psi;

public interface SqlTypedDefinition extends SqlTypedElement {
}
