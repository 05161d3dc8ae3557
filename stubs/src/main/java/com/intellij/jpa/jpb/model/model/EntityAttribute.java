// Stand-in for the JPA model: an attribute of an entity.
package com.intellij.jpa.jpb.model.model;

import com.intellij.psi.PsiElement;

public interface EntityAttribute {
  enum Cardinality {ONE_TO_ONE, ONE_TO_MANY, MANY_TO_ONE, MANY_TO_MANY}

  String getName();

  Datatype getType();

  boolean isId();

  boolean isEmbedded();

  Cardinality getCardinality();

  PsiElement getPsiElement();
}
