// Stand-in for the host program: the state of a test.
package com.intellij.execution.testframework.sm.runner.states;

public interface TestStateInfo {
  enum Magnitude {
    SKIPPED_INDEX(0), COMPLETE_INDEX(1), NOT_RUN_INDEX(2), RUNNING_INDEX(3), TERMINATED_INDEX(4), IGNORED_INDEX(5), FAILED_INDEX(6),
    ERROR_INDEX(8);

    private final int myValue;

    Magnitude(int value) {
      myValue = value;
    }

    public int getValue() {
      return myValue;
    }
  }
}
