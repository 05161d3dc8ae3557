// Stand-in for the host program: a run configuration with its settings.
package com.intellij.execution;

public interface RunnerAndConfigurationSettings {
  String getName();
}
