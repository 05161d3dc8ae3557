// Stand-in for the SQL PSI (product subsystem): a type with type parameters, such as map<text, int>.
package com.intellij.sql.psi;

public interface SqlParametrizedType extends SqlType {
  int getTypeParametersCount();

  SqlType getTypeParameter(int i);
}
