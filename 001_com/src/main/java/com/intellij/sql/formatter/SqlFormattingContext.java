package com.intellij.sql.formatter;

import com.intellij.formatting.SpacingBuilder;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.codeStyle.CommonCodeStyleSettings;
import com.intellij.sql.formatter.settings.SqlCodeStyleSettings;
import com.intellij.sql.psi.SqlLanguage;
import com.intellij.sql.psi.SqlTokens;

import org.jetbrains.annotations.NotNull;

/**
 * The settings one formatting run reads: the whole code style, its common SQL section, the SQL
 * section and the spacing rules built from them.
 */
public class SqlFormattingContext {
  @NotNull public final CodeStyleSettings codeStyleSettings;
  @NotNull public final CommonCodeStyleSettings commonSettings;
  @NotNull public final SqlCodeStyleSettings customSettings;
  @NotNull public final SpacingBuilder spacingBuilder;

  public SqlFormattingContext(@NotNull CodeStyleSettings settings) {
    codeStyleSettings = settings;
    commonSettings = settings.getCommonSettings(SqlLanguage.INSTANCE);
    customSettings = settings.getCustomSettings(SqlCodeStyleSettings.class);
    spacingBuilder = new SpacingBuilder(commonSettings)
      .after(SqlTokens.SQL_COMMA).spaceIf(commonSettings.SPACE_AFTER_COMMA)
      .before(SqlTokens.SQL_COMMA).spaceIf(commonSettings.SPACE_BEFORE_COMMA);
  }
}
