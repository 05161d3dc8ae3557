// Stand-in for the JavaScript plug-in: the introduce-variable refactoring (not part of this build: nothing changes).
package com.intellij.lang.javascript.refactoring.introduceVariable;

import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.refactoring.JSIntroduceTargetChooser;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.Pass;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiFile;
import com.intellij.refactoring.RefactoringActionHandler;
import com.intellij.refactoring.introduce.inplace.OccurrencesChooser;
import java.util.List;
import java.util.Map;

public abstract class JSNoBalloonIntroduceVariableHandler implements RefactoringActionHandler {
  private final JSIntroduceTargetChooser<JSExpression> myChooser;

  protected JSNoBalloonIntroduceVariableHandler(JSIntroduceTargetChooser<JSExpression> chooser) {
    myChooser = chooser;
  }

  /** Introduces a variable for the expression at the caret; the JavaScript refactorings are not part of this build, so nothing changes. */
  @Override
  public void invoke(Project project, Editor editor, PsiFile file, DataContext dataContext) {
  }

  @Override
  public void invoke(Project project, com.intellij.psi.PsiElement[] elements, DataContext dataContext) {
  }

  /** The occurrences of the expression in the scope: here the expression itself. */
  protected JSExpression[] findOccurrences(Pair<JSExpression, TextRange> expressionDescriptor, JSElement scope) {
    return new JSExpression[]{expressionDescriptor.first};
  }

  protected void chooseOccurrencesToReplace(Editor editor, Map<OccurrencesChooser.ReplaceChoice, List<JSExpression>> occurrencesMap,
                                            Pass<OccurrencesChooser.ReplaceChoice> callback) {
  }

  protected void afterIntroduce() {
  }

  protected int getCustomFinalOffset() {
    return -1;
  }
}
