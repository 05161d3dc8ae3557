package com.intellij.sql.formatter.settings;

import com.intellij.application.options.CodeStyleAbstractPanel;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.codeStyle.CodeStyleSettingsProvider;
import com.intellij.psi.codeStyle.CustomCodeStyleSettings;

/** Adds the SQL section to the code-style settings and the SQL page that edits it. */
public class SqlCodeStyleSettingsProvider extends CodeStyleSettingsProvider {
  @Override
  public CustomCodeStyleSettings createCustomSettings(CodeStyleSettings settings) {
    return new SqlCodeStyleSettings(settings);
  }

  @Override
  public CodeStyleAbstractPanel createSettingsPage(CodeStyleSettings settings, CodeStyleSettings originalSettings) {
    return new SqlCodeStyleMainPanel(originalSettings, settings);
  }
}
