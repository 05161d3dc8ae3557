// Stand-in for the JavaScript plug-in: class helpers.
package com.intellij.lang.javascript.psi.util;

import com.intellij.psi.PsiElement;

public final class JSClassUtils {
  /** The text of the "any" type in the dialect of the place. */
  public static String getAnyTypeString(PsiElement place, boolean typeScript) {
    return typeScript ? "any" : "*";
  }

  /** Told of each class of a hierarchy with the substitutor that maps its type parameters. */
  public interface ClassHierarchyProcessor {
    boolean process(com.intellij.lang.javascript.psi.ecmal4.JSClass jsClass, com.intellij.lang.javascript.psi.types.JSTypeSubstitutor substitutor, boolean fromImplements);
  }

  public static boolean processClassesInHierarchy(com.intellij.lang.javascript.psi.ecmal4.JSClass jsClass, boolean includeSelf, ClassHierarchyProcessor processor) {
    return processClassesInHierarchy(jsClass, includeSelf, processor, c -> true, com.intellij.lang.javascript.psi.types.JSTypeSubstitutor.EMPTY);
  }

  /** The class, then its super classes that pass the filter, depth first; stops when the processor says so. */
  public static boolean processClassesInHierarchy(com.intellij.lang.javascript.psi.ecmal4.JSClass jsClass, boolean includeSelf, ClassHierarchyProcessor processor,
                                                  com.intellij.openapi.util.Condition<com.intellij.lang.javascript.psi.ecmal4.JSClass> superFilter,
                                                  com.intellij.lang.javascript.psi.types.JSTypeSubstitutor substitutor) {
    if (jsClass == null) return true;
    if (includeSelf && !processor.process(jsClass, substitutor, false)) return false;
    for (com.intellij.lang.javascript.psi.ecmal4.JSClass superClass : jsClass.getSuperClasses()) {
      if (superFilter.value(superClass) && !processClassesInHierarchy(superClass, true, processor, superFilter, substitutor)) return false;
    }
    return true;
  }
}
