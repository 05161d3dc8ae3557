// Stand-in for the host program: maps a recorded test result to its kind.
package com.intellij.execution.testframework;

import com.intellij.execution.testframework.sm.runner.states.TestStateInfo;

public final class TestIconMapper {
  public static TestStateInfo.Magnitude getMagnitude(int magnitude) {
    for (TestStateInfo.Magnitude m : TestStateInfo.Magnitude.values()) {
      if (m.getValue() == magnitude) return m;
    }
    return null;
  }
}
