// Stand-in for the JavaScript plug-in: the base of the types that stand for an expression still to evaluate (the type engine is not part of this build).
package com.intellij.lang.javascript.psi.types.evaluable;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.types.JSTypeSource;
import com.intellij.util.ProcessingContext;

public abstract class JSEvaluableTypeBase implements JSType {
  private final JSTypeSource mySource;

  protected JSEvaluableTypeBase(JSTypeSource source) {
    mySource = source;
  }

  public JSTypeSource getSource() {
    return mySource;
  }

  /** Writes the type's own data; the base has none. */
  public void serialize(StringBuilder outputStream) {
  }

  protected abstract JSType copyWithNewSource(JSTypeSource source);

  public boolean isEquivalentToWithSameClass(JSType type, ProcessingContext context, boolean errorOnUnresolved) {
    return this == type;
  }

  @Override
  public String getTypeText() {
    return getTypeText(TypeTextFormat.PRESENTABLE);
  }

  @Override
  public String getTypeText(TypeTextFormat format) {
    return getClass().getSimpleName();
  }

  /** The file the type is evaluated in: its source's. */
  public com.intellij.psi.PsiFile getScope() {
    return mySource == null ? null : mySource.getScope();
  }
}
