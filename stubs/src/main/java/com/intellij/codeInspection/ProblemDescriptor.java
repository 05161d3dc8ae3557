// Stand-in for the host program: a problem an inspection found at an element.
package com.intellij.codeInspection;

import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.psi.PsiElement;

/**
 * A class here, though the IDE's ProblemDescriptor is an interface; it stores its arguments as
 * given.
 */
public class ProblemDescriptor {
  private final PsiElement myElement;
  private final String myDescriptionTemplate;
  private final LocalQuickFix[] myFixes;
  private final ProblemHighlightType myHighlightType;
  private TextAttributesKey myTextAttributes;

  public ProblemDescriptor(PsiElement element, String descriptionTemplate, LocalQuickFix[] fixes, ProblemHighlightType highlightType) {
    myElement = element;
    myDescriptionTemplate = descriptionTemplate;
    myFixes = fixes;
    myHighlightType = highlightType;
  }

  public PsiElement getPsiElement() {
    return myElement;
  }

  public LocalQuickFix[] getFixes() {
    return myFixes;
  }

  public ProblemHighlightType getHighlightType() {
    return myHighlightType;
  }

  public void setTextAttributes(TextAttributesKey key) {
    myTextAttributes = key;
  }

  public TextAttributesKey getTextAttributes() {
    return myTextAttributes;
  }
}
