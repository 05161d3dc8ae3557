// Stand-in for the host program: adds a section to the code-style settings and its page.
package com.intellij.psi.codeStyle;

import com.intellij.application.options.CodeStyleAbstractPanel;

public abstract class CodeStyleSettingsProvider {
  public CustomCodeStyleSettings createCustomSettings(CodeStyleSettings settings) {
    return null;
  }

  public abstract CodeStyleAbstractPanel createSettingsPage(CodeStyleSettings settings, CodeStyleSettings originalSettings);
}
