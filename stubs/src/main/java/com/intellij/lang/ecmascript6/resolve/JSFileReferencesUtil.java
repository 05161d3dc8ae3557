// Stand-in for the JavaScript plug-in: resolves module references to files (the resolver is not part of this build).
package com.intellij.lang.ecmascript6.resolve;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class JSFileReferencesUtil {
  private JSFileReferencesUtil() {
  }

  /** What the references resolve to. */
  public static Collection<PsiElement> getMostPriorityModules(PsiElement context, PsiReference[] references) {
    List<PsiElement> result = new ArrayList<>();
    for (PsiReference reference : references) {
      PsiElement resolved = reference.resolve();
      if (resolved != null) result.add(resolved);
    }
    return result;
  }

  public static Collection<PsiElement> resolveModuleReference(PsiElement scope, String module) {
    return new ArrayList<>();
  }
}
