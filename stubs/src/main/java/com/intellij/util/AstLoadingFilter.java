// Stand-in for the host: a guard against loading syntax trees; here loading is always allowed, so the computation runs.
package com.intellij.util;

import com.intellij.openapi.util.ThrowableComputable;
import com.intellij.psi.PsiFile;

public final class AstLoadingFilter {
  private AstLoadingFilter() {
  }

  public static <T, E extends Throwable> T forceAllowTreeLoading(PsiFile file, ThrowableComputable<? extends T, E> computable) throws E {
    return computable.compute();
  }
}
