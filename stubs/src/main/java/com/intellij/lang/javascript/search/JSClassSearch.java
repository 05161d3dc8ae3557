// Stand-in for the JavaScript plug-in: the class hierarchy search (the JavaScript index is not part of this build).
package com.intellij.lang.javascript.search;

import com.intellij.lang.javascript.psi.ecmal4.JSClass;
import com.intellij.psi.search.GlobalSearchScope;
import java.util.Collection;
import java.util.List;

public final class JSClassSearch {
  /** The classes that extend or implement the class; the JavaScript index is not part of this build, so none are found. */
  public static Collection<JSClass> searchClassInheritors(JSClass jsClass, boolean checkDeep, GlobalSearchScope scope) {
    return List.of();
  }

  public static GlobalSearchScope getUseScope(JSClass jsClass) {
    return GlobalSearchScope.projectScope(jsClass.getProject());
  }
}
