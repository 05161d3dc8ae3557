// Stand-in for the host program: the popup that picks an expression (no screen: the first is taken).
package com.intellij.refactoring;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.util.Pass;
import com.intellij.util.Function;
import java.util.List;

public final class IntroduceTargetChooser {
  /** Asks the user to pick one of the expressions; without a screen the first one is taken. */
  public static <T> void showChooser(Editor editor, List<? extends T> expressions, Pass<? super T> callback, Function<? super T, String> renderer, String title) {
    if (!expressions.isEmpty()) callback.pass(expressions.get(0));
  }

  public static <T> void showChooser(Editor editor, List<T> expressions, Pass<T> callback, Function<T, String> renderer) {
    showChooser(editor, expressions, callback, renderer, "Expressions");
  }
}
