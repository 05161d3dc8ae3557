// Stand-in for the database meta-model: an argument of a routine and its direction.
package com.intellij.database.model;

public interface DasArgument extends DasTypedObject {
  enum Direction {
    IN, OUT, INOUT, RETURN, RESULT;

    public boolean isIn() { return this == IN || this == INOUT; }
    public boolean isOut() { return this == OUT || this == INOUT; }
    /** Whether the argument is passed in by a caller, so that it belongs in a routine's signature. */
    public boolean isInput() { return isIn(); }
    public boolean isReturnOrResult() { return this == RETURN || this == RESULT; }
  }

  /** How the argument passes its value; an input unless the model says otherwise. */
  default Direction getArgumentDirection() {
    return Direction.IN;
  }
}
