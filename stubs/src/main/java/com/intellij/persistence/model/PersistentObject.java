// Stand-in for the persistence model: a persistent class (entity, embeddable, mapped superclass).
package com.intellij.persistence.model;

import com.intellij.jam.model.common.CommonModelElement;
import com.intellij.psi.PsiClass;
import com.intellij.util.xml.GenericValue;

import java.util.List;

public interface PersistentObject extends CommonModelElement {
  GenericValue<PsiClass> getClazz();

  List<? extends PersistentAttribute> getAttributes();
}
