// Stand-in for the database meta-model: a modifiable Sybase ASE procedure, numbered within its group.
package com.intellij.database.dialects.sybase.model;

public interface AseModProcedure extends AseModRoutine {
  void setPosition(short position);
}
