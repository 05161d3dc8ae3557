// Stand-in for the JPA model: an entity read from source code.
package com.intellij.jpa.jpb.model.model;

import com.intellij.psi.PsiClass;

import java.util.List;

public interface EntityPsi extends Entity {
  String getName();

  List<? extends EntityAttribute> getAttributes();

  PsiClass getPsiClass();

  boolean isEmbeddable();

  boolean isMappedSuperclass();
}
