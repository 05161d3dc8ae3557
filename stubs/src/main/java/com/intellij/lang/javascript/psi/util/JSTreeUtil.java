// Stand-in for the JavaScript plug-in: declarations gathered from a scope's syntax tree (the parser is not part of this build, so no scope has any).
package com.intellij.lang.javascript.psi.util;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.source.tree.CompositeElement;
import com.intellij.psi.scope.PsiScopeProcessor;
import com.intellij.psi.tree.TokenSet;
import com.intellij.util.Processor;

public final class JSTreeUtil {
  private JSTreeUtil() {
  }

  public static final class ScopeTypesHolder {
    public static final TokenSet SCOPE_TYPES = TokenSet.create();
  }

  /** The declarations of one scope, in source order. */
  public static class JSScopeDeclarationsAndAssignments {
    public boolean processFromNearest(ASTNode context, PsiScopeProcessor processor, boolean searchContext) {
      return true;
    }
  }

  public static void processDeclarationsAndAssignmentsInScopeAndUp(String name, ASTNode scope, Processor<Object> processor) {
  }

  public static JSScopeDeclarationsAndAssignments getDeclarationsAndAssignmentsInScopeAndUp(String name, ASTNode scope) {
    return null;
  }

  public static JSScopeDeclarationsAndAssignments getDeclarationsAndAssignmentsInScope(String name, CompositeElement scope) {
    return null;
  }
}
