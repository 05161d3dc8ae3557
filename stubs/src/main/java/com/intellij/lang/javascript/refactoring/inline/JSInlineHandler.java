// Stand-in for the JavaScript plug-in: the inline refactoring (not part of this build: nothing changes).
package com.intellij.lang.javascript.refactoring.inline;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;

public class JSInlineHandler {
  private final boolean myWithoutDialog;

  public JSInlineHandler(boolean withoutDialog) {
    myWithoutDialog = withoutDialog;
  }

  /** Inlines the variable into its usages; the JavaScript refactorings are not part of this build, so nothing changes. */
  public void inlineElement(Project project, Editor editor, PsiElement element) {
  }
}
