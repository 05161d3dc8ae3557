// Stand-in for the JavaScript plug-in: makes PSI from text (the JavaScript parser is not part of this build).
package com.intellij.lang.javascript.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.lang.javascript.JSLanguageDialect;
import com.intellij.lang.javascript.psi.JSProperty;

public final class JSChangeUtil {
  public static PsiElement createTokenElement(PsiElement context, IElementType type, String text) {
    return new LeafPsiElement(type, text);
  }

  /** PSI made from text needs the JavaScript parser, which is not part of this build. */
  public static PsiElement createObjectLiteralPropertyFromText(String text, JSProperty context) {
    return null;
  }

  public static ASTNode createStatementFromText(Project project, String text, JSLanguageDialect dialect, boolean ignoreErrors) {
    return null;
  }

  public static ASTNode createExpressionWithContext(String text, PsiElement context) {
    return null;
  }

  public static ASTNode createStatementFromTextWithContext(String text, PsiElement context) {
    return null;
  }

  /** Puts white space before the anchor; PSI made from text needs the parser, so nothing is added. */
  public static void addWs(ASTNode parent, ASTNode anchorBefore, String whiteSpace) {
  }

  public static PsiElement createTypeScriptType(String text, PsiElement context) {
    return null;
  }

  public static PsiElement createParameter(String text, PsiElement context) {
    return null;
  }

  /** The keyword a new variable of the context is declared with. */
  public static String getVariablePrefix(PsiElement context) {
    return com.intellij.lang.javascript.DialectDetector.hasFeature(context, com.intellij.lang.javascript.dialects.JSLanguageFeature.DESTRUCTURING_ASSIGNMENT) ? "let" : "var";
  }
}
