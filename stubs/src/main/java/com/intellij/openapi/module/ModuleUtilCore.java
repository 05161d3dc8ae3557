// Stand-in for the host program: finds the module of an element (the stand-in project has no modules: none).
package com.intellij.openapi.module;

import com.intellij.psi.PsiElement;

public class ModuleUtilCore {
  public static Module findModuleForPsiElement(PsiElement element) {
    return null;
  }

  public static void visitMeAndDependentModules(Module module, ModuleVisitor visitor) {
    visitor.visit(module);
  }

  public interface ModuleVisitor {
    boolean visit(Module module);
  }
}
