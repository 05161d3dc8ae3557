// Stand-in for the SQL PSI (product subsystem): the SQL code style of a file (one set of settings for all files here) and small questions about nodes.
package com.intellij.sql.psi.impl;

import com.intellij.database.model.DasArgument;
import com.intellij.database.util.Case;
import com.intellij.database.util.DdlBuilder;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.sql.formatter.settings.SqlCodeStyleSettings;
import com.intellij.sql.psi.SqlStatement;

public final class SqlPsiMiscUtil {
  private static final CodeStyleSettings ourSettings = new CodeStyleSettings();

  private SqlPsiMiscUtil() {
  }

  public static SqlCodeStyleSettings settings(PsiElement element) {
    return ourSettings.getCustomSettings(SqlCodeStyleSettings.class);
  }

  public static Case getIdentifierCase(PsiFile file) {
    return toCase(settings(file).IDENTIFIER_CASE);
  }

  public static Case getAliasCase(PsiFile file) {
    return toCase(settings(file).ALIAS_CASE);
  }

  public static Case getQuotedIdentifierCase(PsiFile file) {
    return toCase(settings(file).QUOTED_IDENTIFIER_CASE);
  }

  /** A case option of the code style: 1 upper, 2 lower, else as is. */
  private static Case toCase(int option) {
    return option == 1 ? Case.UPPER : option == 2 ? Case.LOWER : Case.EXACT;
  }

  /** Whether the element stands in a DROP statement. */
  public static boolean isDropTarget(PsiElement element) {
    SqlStatement statement = PsiTreeUtil.getParentOfType(element, SqlStatement.class);
    return statement != null && statement.getText().trim().regionMatches(true, 0, "drop", 0, 4);
  }

  /** Writes the type of the routine's return argument, if it has one. */
  public static DdlBuilder addReturnTypeText(DdlBuilder builder, DasArgument returnArgument) {
    return returnArgument == null ? builder : builder.type(returnArgument);
  }
}
