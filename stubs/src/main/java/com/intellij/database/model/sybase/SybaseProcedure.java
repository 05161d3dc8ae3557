// Stand-in for the database meta-model: a Sybase procedure, numbered within the group that names it.
package com.intellij.database.model.sybase;

import com.intellij.database.model.basic.BasicRoutine;

public interface SybaseProcedure extends BasicRoutine {
  short getPosition();
}
