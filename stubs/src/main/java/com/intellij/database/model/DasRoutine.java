// Stand-in for the database meta-model: a function or procedure.
package com.intellij.database.model;

public interface DasRoutine extends DasObject {
  enum Kind { FUNCTION, PROCEDURE }

  Kind getRoutineKind();

  DasArgument getReturnArgument();
}
