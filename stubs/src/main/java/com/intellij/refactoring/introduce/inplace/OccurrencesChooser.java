// Stand-in for the host program: the popup that picks which occurrences to replace (no screen: all are taken).
package com.intellij.refactoring.introduce.inplace;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.util.Pass;
import com.intellij.openapi.util.TextRange;
import java.util.List;
import java.util.Map;

public abstract class OccurrencesChooser<T> {
  public enum ReplaceChoice {NO, NO_WRITE, ALL}

  private final Editor myEditor;

  protected OccurrencesChooser(Editor editor) {
    myEditor = editor;
  }

  protected abstract TextRange getOccurrenceRange(T occurrence);

  /** Asks which occurrences to replace; without a screen all of them are taken when offered, else the first choice. */
  public void showChooser(Pass<ReplaceChoice> callback, Map<ReplaceChoice, List<T>> occurrencesMap) {
    if (occurrencesMap.containsKey(ReplaceChoice.ALL)) callback.pass(ReplaceChoice.ALL);
    else if (!occurrencesMap.isEmpty()) callback.pass(occurrencesMap.keySet().iterator().next());
  }

  public static OccurrencesChooser<com.intellij.psi.PsiElement> simpleChooser(Editor editor) {
    return new OccurrencesChooser<>(editor) {
      @Override
      protected TextRange getOccurrenceRange(com.intellij.psi.PsiElement occurrence) {
        return occurrence.getTextRange();
      }
    };
  }

  /** Asks whether to replace the main occurrence only or all of them; without a screen all are taken. */
  public void showChooser(T main, List<? extends T> occurrences, Pass<ReplaceChoice> callback) {
    callback.pass(occurrences.size() > 1 ? ReplaceChoice.ALL : ReplaceChoice.NO);
  }
}
