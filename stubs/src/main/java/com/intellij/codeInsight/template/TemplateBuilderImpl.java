// Stand-in for the host program: builds a live template over a PSI element.
package com.intellij.codeInsight.template;

import com.intellij.psi.PsiElement;
import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the IDE's builder, it drops variable names and expressions and builds an empty template.
 */
public class TemplateBuilderImpl {
  private final PsiElement myContainer;
  private final List<PsiElement> myElements = new ArrayList<>();

  public TemplateBuilderImpl(PsiElement container) {
    myContainer = container;
  }

  public void replaceElement(PsiElement element, String varName, String dependantVariableName, boolean alwaysStopAt) {
    myElements.add(element);
  }

  public void replaceElement(PsiElement element, String varName, Expression expression, boolean alwaysStopAt) {
    myElements.add(element);
  }

  public Template buildInlineTemplate() {
    return new Template() {
    };
  }
}
