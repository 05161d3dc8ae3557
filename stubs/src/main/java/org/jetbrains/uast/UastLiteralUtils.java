// Stand-in for the host program: UAST literal helpers.
package org.jetbrains.uast;

import com.intellij.psi.PsiLanguageInjectionHost;

public class UastLiteralUtils {
  public static PsiLanguageInjectionHost getPsiLanguageInjectionHost(ULiteralExpression expression) {
    return expression.getSourcePsi() instanceof PsiLanguageInjectionHost ? (PsiLanguageInjectionHost)expression.getSourcePsi() : null;
  }
}
