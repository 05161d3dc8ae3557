// Stand-in for the database meta-model: an argument of a routine and its direction.
package com.intellij.database.model;

public interface DasArgument extends DasTypedObject {
  enum Direction {
    IN, OUT, INOUT, RETURN, RESULT;

    public boolean isIn() { return this == IN || this == INOUT; }
    public boolean isOut() { return this == OUT || this == INOUT; }
    public boolean isReturnOrResult() { return this == RETURN || this == RESULT; }
  }
}
