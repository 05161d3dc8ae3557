// Stand-in for the host program: the debug executor.
package com.intellij.execution.executors;

public final class DefaultDebugExecutor {
  public static final String EXECUTOR_ID = "Debug";
}
