// Stand-in for the JavaScript plug-in: picks the expression to refactor.
package com.intellij.lang.javascript.refactoring;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.util.Pass;
import com.intellij.util.Function;
import java.util.List;

public interface JSIntroduceTargetChooser<T> {
  void invoke(Editor editor, List<T> expressions, Pass<T> callback, Function<T, String> renderer);
}
