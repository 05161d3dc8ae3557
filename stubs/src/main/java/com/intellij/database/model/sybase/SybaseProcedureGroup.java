// Stand-in for the database meta-model: a Sybase group of procedures under one name.
package com.intellij.database.model.sybase;

import com.intellij.database.model.basic.BasicElement;

public interface SybaseProcedureGroup extends BasicElement {
  java.util.List<? extends SybaseProcedure> getProcedures();
}
