// Stand-in for the host program: describes the JAM elements made for annotated parameters.
package com.intellij.jam.reflect;

import com.intellij.jam.JamElement;
import com.intellij.psi.PsiParameter;
import com.intellij.semantic.SemKey;

public class JamParameterMeta<Jam extends JamElement> extends JamMemberMeta<PsiParameter, Jam> {
  public JamParameterMeta(JamMemberArchetype<? super PsiParameter, ? super Jam> parent, Class<Jam> jamClass, SemKey<Jam> jamKey) {
    super(parent, jamClass, jamKey);
  }

  @Override
  public JamParameterMeta<Jam> addAnnotation(JamAnnotationMeta meta) {
    super.addAnnotation(meta);
    return this;
  }
}
