// Stand-in for the host program: class hierarchy helpers over the classes' super classes.
package com.intellij.psi.util;

import com.intellij.psi.PsiClass;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Only the superclass chain is walked, unlike IntelliJ, which also counts implemented interfaces.
 */
public class InheritanceUtil {
  public static boolean isInheritor(PsiClass aClass, String baseClassName) {
    for (PsiClass c = aClass; c != null; c = c.getSuperClass()) {
      if (baseClassName.equals(c.getQualifiedName())) return true;
    }
    return false;
  }

  public static Set<PsiClass> getSuperClasses(PsiClass aClass) {
    Set<PsiClass> result = new LinkedHashSet<>();
    for (PsiClass c = aClass.getSuperClass(); c != null && result.add(c); c = c.getSuperClass()) {
    }
    return result;
  }
}
