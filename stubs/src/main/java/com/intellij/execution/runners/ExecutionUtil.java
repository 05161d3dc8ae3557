// Stand-in for the host program: starts run configurations (none run here).
package com.intellij.execution.runners;

import com.intellij.execution.Executor;
import com.intellij.execution.RunnerAndConfigurationSettings;

public final class ExecutionUtil {
  public static void runConfiguration(RunnerAndConfigurationSettings configuration, Executor executor) {
  }
}
