// Stand-in for the host program: finds the annotation and attribute an expression is the value of (UAST has no parents here: none).
package org.jetbrains.uast;

import com.intellij.psi.PsiAnnotation;
import kotlin.Pair;

public class UAnnotationUtils {
  public static Pair<PsiAnnotation, String> getContainingAnnotationEntry(UElement element) {
    return null;
  }
}
