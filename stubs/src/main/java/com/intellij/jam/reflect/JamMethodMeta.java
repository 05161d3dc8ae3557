// Stand-in for the host program: describes the JAM elements made for annotated methods.
package com.intellij.jam.reflect;

import com.intellij.jam.JamElement;
import com.intellij.psi.PsiMethod;
import com.intellij.semantic.SemKey;

public class JamMethodMeta<Jam extends JamElement> extends JamMemberMeta<PsiMethod, Jam> {
  public JamMethodMeta(JamMemberArchetype<? super PsiMethod, ? super Jam> parent, Class<Jam> jamClass, SemKey<Jam> jamKey) {
    super(parent, jamClass, jamKey);
  }

  @Override
  public JamMethodMeta<Jam> addAnnotation(JamAnnotationMeta meta) {
    super.addAnnotation(meta);
    return this;
  }
}
