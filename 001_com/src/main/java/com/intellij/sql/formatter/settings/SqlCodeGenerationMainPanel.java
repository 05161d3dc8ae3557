/*
 * A code-style tab titled Code Generation that shows an option table with a preview for SQL. It
 * gives its superclass the language, the language-specific settings type and the tab title, and
 * initTables fills no tables of its own.
 */
package com.intellij.sql.formatter.settings;

import com.intellij.application.options.codeStyle.OptionTableWithPreviewPanel;
import com.intellij.lang.Language;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.codeStyle.LanguageCodeStyleSettingsProvider;
import com.intellij.sql.psi.SqlLanguage;

/**
 * The "Code Generation" tab of the SQL code-style page: the options the language provider adds
 * for generated SQL.
 */
public class SqlCodeGenerationMainPanel extends OptionTableWithPreviewPanel {
  public SqlCodeGenerationMainPanel(CodeStyleSettings settings) {
    super(settings);
    // Builds the page once the superclass holds the settings.
    init();
  }

  @Override
  protected void initTables() {
  }

  @Override
  public LanguageCodeStyleSettingsProvider.SettingsType getSettingsType() {
    return LanguageCodeStyleSettingsProvider.SettingsType.LANGUAGE_SPECIFIC;
  }

  @Override
  protected String getTabTitle() {
    return "Code Generation";
  }

  @Override
  public Language getDefaultLanguage() {
    return SqlLanguage.INSTANCE;
  }
}
