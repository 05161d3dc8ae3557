// Stand-in for the JavaScript plug-in: a transformation that works on each type inside a type (the type engine is not part of this build).
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.util.Function;

public abstract class JSRecursiveExpandTransformer implements Function<JSType, JSType> {
  public JSRecursiveExpandTransformer() {
    this(false);
  }

  public JSRecursiveExpandTransformer(boolean expandAll) {
  }

  protected abstract JSType processExpanded(JSType type);

  @Override
  public JSType fun(JSType type) {
    JSType result = processExpanded(type);
    return result == JSTypeBaseImpl.getSelfNoTransformationType() ? type : result;
  }
}
