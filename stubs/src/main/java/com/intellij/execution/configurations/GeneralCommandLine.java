// Stand-in for the host program: the command line of a process.
package com.intellij.execution.configurations;

import java.util.ArrayList;
import java.util.List;

public class GeneralCommandLine {
  private final List<String> myCommand = new ArrayList<>();

  public GeneralCommandLine(String... command) {
    myCommand.addAll(List.of(command));
  }
}
