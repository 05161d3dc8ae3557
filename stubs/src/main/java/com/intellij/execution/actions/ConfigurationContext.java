// Stand-in for the host program: the run configuration made for an element (no producers here: none).
package com.intellij.execution.actions;

import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.psi.PsiElement;

public class ConfigurationContext {
  private final PsiElement myElement;

  public ConfigurationContext(PsiElement element) {
    myElement = element;
  }

  public RunnerAndConfigurationSettings getConfiguration() {
    return null;
  }
}
