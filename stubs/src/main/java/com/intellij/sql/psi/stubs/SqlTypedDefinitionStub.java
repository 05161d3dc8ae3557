// Stand-in for the SQL PSI (product subsystem): the index stub of a typed definition.
package com.intellij.sql.psi.stubs;

public interface SqlTypedDefinitionStub<T> {
}
