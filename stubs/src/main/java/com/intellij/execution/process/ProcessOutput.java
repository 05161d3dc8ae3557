// Stand-in for the host program: what a process printed and its exit code.
package com.intellij.execution.process;

public class ProcessOutput {
  private final String myStderr;

  public ProcessOutput(String stdout, String stderr, int exitCode) {
    myStderr = stderr;
  }

  public String getStderr() {
    return myStderr;
  }
}
