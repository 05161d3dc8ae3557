// Stand-in for the persistence model: an attribute of a persistent class.
package com.intellij.persistence.model;

import com.intellij.jam.model.common.CommonModelElement;
import com.intellij.psi.PsiMember;
import com.intellij.psi.PsiType;
import com.intellij.util.xml.GenericValue;

public interface PersistentAttribute extends CommonModelElement {
  GenericValue<String> getName();

  PsiMember getPsiMember();

  PsiType getPsiType();

  boolean isIdAttribute();
}
