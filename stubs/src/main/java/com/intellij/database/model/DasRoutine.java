// Stand-in for the database meta-model: a function or procedure.
package com.intellij.database.model;

public interface DasRoutine extends DasObject {
  enum Kind { NONE, FUNCTION, PROCEDURE, AGGREGATE }

  Kind getRoutineKind();

  default Iterable<? extends DasArgument> getArguments() {
    return java.util.List.of();
  }

  DasArgument getReturnArgument();

  /** The package the routine belongs to; null for a stand-alone routine. */
  default String getPackageName() {
    return null;
  }
}
