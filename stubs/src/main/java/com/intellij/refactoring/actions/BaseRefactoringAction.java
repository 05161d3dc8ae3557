// Stand-in for the host program: the base of the refactoring actions.
package com.intellij.refactoring.actions;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.lang.Language;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.psi.PsiElement;
import com.intellij.refactoring.RefactoringActionHandler;

public abstract class BaseRefactoringAction extends AnAction {
  protected abstract boolean isAvailableInEditorOnly();

  protected abstract boolean isEnabledOnElements(PsiElement[] elements);

  protected abstract RefactoringActionHandler getHandler(DataContext dataContext);

  protected boolean isAvailableForLanguage(Language language) {
    return true;
  }

  /** Runs the handler; the editor, file and project of the event are not known to this host, so the handler is not started. */
  @Override
  public void actionPerformed(AnActionEvent e) {
    getHandler(e.getDataContext());
  }
}
