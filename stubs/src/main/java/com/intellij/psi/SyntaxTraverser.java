// Stand-in for the host program: walks PSI trees.
package com.intellij.psi;

import com.intellij.psi.tree.IElementType;
import com.intellij.util.Function;
import com.intellij.util.containers.JBIterable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SyntaxTraverser<T> {
  public static ApiEx<PsiElement> psiApi() {
    return new ApiEx<>();
  }

  public static class ApiEx<T extends PsiElement> {
    public final Function<PsiElement, IElementType> TO_TYPE = e -> e.getNode() == null ? null : e.getNode().getElementType();

    public JBIterable<PsiElement> parents(PsiElement element) {
      List<PsiElement> result = new ArrayList<>();
      for (PsiElement e = element; e != null; e = e.getParent()) result.add(e);
      return JBIterable.from(result);
    }

    public JBIterable<PsiElement> children(PsiElement element) {
      return JBIterable.from(Arrays.asList(element.getChildren()));
    }
  }
}
