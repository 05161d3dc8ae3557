// Stand-in for the host program: a language's code-style options, found among the registered providers.
package com.intellij.psi.codeStyle;

import com.intellij.application.options.IndentOptionsEditor;
import com.intellij.lang.Language;
import com.intellij.openapi.extensions.ExtensionPointName;

public abstract class LanguageCodeStyleSettingsProvider {
  private static final ExtensionPointName<LanguageCodeStyleSettingsProvider> EP_NAME =
    ExtensionPointName.create("com.intellij.langCodeStyleSettingsProvider");

  public enum SettingsType { BLANK_LINES_SETTINGS, SPACING_SETTINGS, WRAPPING_AND_BRACES_SETTINGS, INDENT_SETTINGS, LANGUAGE_SPECIFIC }

  public abstract Language getLanguage();

  public static LanguageCodeStyleSettingsProvider forLanguage(Language language) {
    for (LanguageCodeStyleSettingsProvider provider : EP_NAME.getExtensionList()) {
      if (provider.getLanguage() == language) return provider;
    }
    return null;
  }

  public IndentOptionsEditor getIndentOptionsEditor() {
    return null;
  }

  public void customizeSettings(CodeStyleSettingsCustomizable consumer, SettingsType settingsType) {
  }
}
