// Stand-in for the host program: the base of intentions that act on a file in an editor.
package com.intellij.codeInsight.intention.impl;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;

public abstract class BaseIntentionAction extends com.intellij.codeInsight.intention.BaseIntentionAction {
  public abstract boolean isAvailable(Project project, Editor editor, PsiFile file);

  public abstract void invoke(Project project, Editor editor, PsiFile file);
}
