// Stand-in for the JavaScript plug-in: class hierarchy helpers (the JavaScript index is not part of this build).
package com.intellij.lang.javascript.psi.resolve;

import com.intellij.lang.javascript.psi.ecmal4.JSClass;
import com.intellij.psi.PsiElement;
import com.intellij.util.Processor;

public final class JSInheritanceUtil {
  /** Gives the processor the super(...) calls in the class; without the JavaScript parser none are found. */
  public static boolean processSuperCallsIn(JSClass jsClass, Processor<? super PsiElement> processor) {
    return true;
  }

  /** The parent is among the class's super classes, directly or further up. */
  public static boolean isParentClass(JSClass jsClass, JSClass parent, boolean strict) {
    if (jsClass == null || parent == null) return false;
    if (!strict && jsClass.isEquivalentTo(parent)) return true;
    for (JSClass superClass : jsClass.getSuperClasses()) {
      if (isParentClass(superClass, parent, false)) return true;
    }
    return false;
  }
}
