// Stand-in for the JavaScript plug-in: keeps the state of comparing types, per element (the type engine is not part of this build).
package com.intellij.lang.javascript.psi.types;

import com.intellij.psi.PsiElement;
import com.intellij.util.ProcessingContext;

public final class JSTypeComparingContextService {
  private JSTypeComparingContextService() {
  }

  public static ProcessingContext getProcessingContextWithCache(PsiElement element) {
    return new ProcessingContext();
  }

  public static ProcessingContext getSubtypingProcessingContext(PsiElement element) {
    return new ProcessingContext();
  }

  public static ProcessingContext getProcessingContextWithCallEnvironment(PsiElement element) {
    return new ProcessingContext();
  }

  public static ProcessingContext setCallEnvironment(ProcessingContext context, boolean call) {
    context.put("callEnvironment", call);
    return context;
  }
}
