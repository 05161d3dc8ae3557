// Stand-in for the host program: describes the JAM elements of a class made for annotated members.
package com.intellij.jam.reflect;

import com.intellij.jam.JamElement;
import com.intellij.patterns.ElementPattern;
import com.intellij.psi.PsiModifierListOwner;
import com.intellij.semantic.SemKey;
import com.intellij.semantic.SemRegistrar;

import java.util.ArrayList;
import java.util.List;

public class JamMemberMeta<Psi extends PsiModifierListOwner, Jam extends JamElement> {
  private final SemKey<Jam> myJamKey;
  private final List<JamAnnotationMeta> myAnnotations = new ArrayList<>();

  public JamMemberMeta(JamMemberArchetype<? super Psi, ? super Jam> parent, Class<Jam> jamClass, SemKey<Jam> jamKey) {
    myJamKey = jamKey;
  }

  public SemKey<Jam> getJamKey() {
    return myJamKey;
  }

  public JamMemberMeta<Psi, Jam> addAnnotation(JamAnnotationMeta meta) {
    myAnnotations.add(meta);
    return this;
  }

  /** Hands the registrar this meta's key for the members the pattern accepts (the host here makes no elements). */
  public void register(SemRegistrar registrar, ElementPattern<? extends Psi> pattern) {
    registrar.registerSemElementProvider(myJamKey, pattern, psi -> null);
  }
}
