// Stand-in for the host program: the run executor.
package com.intellij.execution.executors;

public final class DefaultRunExecutor {
  public static final String EXECUTOR_ID = "Run";
}
