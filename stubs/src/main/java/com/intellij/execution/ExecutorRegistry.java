// Stand-in for the host program: the executors by id.
package com.intellij.execution;

public final class ExecutorRegistry {
  private static final ExecutorRegistry ourInstance = new ExecutorRegistry();

  public static ExecutorRegistry getInstance() {
    return ourInstance;
  }

  public Executor getExecutorById(String executorId) {
    return new Executor(executorId);
  }
}
