// Stand-in for the host program: describes an annotation and its attributes (annotations are not read here: attributes are null).
package com.intellij.jam.reflect;

import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiElementRef;
import com.intellij.psi.PsiModifierListOwner;
import com.intellij.semantic.SemKey;

public class JamAnnotationMeta extends JamAnnotationArchetype {
  private final String myAnnoName;
  private final JamAnnotationArchetype myArchetype;
  private final SemKey<JamAnnotationMeta> myMetaKey;

  public JamAnnotationMeta(String annoName) {
    this(annoName, null, null);
  }

  public JamAnnotationMeta(String annoName, JamAnnotationArchetype archetype, SemKey<JamAnnotationMeta> metaKey) {
    myAnnoName = annoName;
    myArchetype = archetype;
    myMetaKey = metaKey;
  }

  @Override
  public JamAnnotationMeta addAttribute(JamAttributeMeta<?> attributeMeta) {
    super.addAttribute(attributeMeta);
    return this;
  }

  /**
   * Gives null for any owner and attribute; the host's meta reads the attribute's value from the
   * owner's annotation.
   */
  public <T> T getAttribute(PsiModifierListOwner owner, JamAttributeMeta<T> meta) {
    return null;
  }

  public PsiElementRef<PsiAnnotation> getAnnotationRef(PsiModifierListOwner owner) {
    return PsiElementRef.real(owner == null ? null : owner.getAnnotation(myAnnoName));
  }
}
