// Stand-in for the Spring Data support: the query model of a repository's domain classes.
package com.intellij.spring.data.commons.ql.domain;

import com.intellij.jpa.ql.model.QlModel;
import com.intellij.psi.PsiElement;

public class SpringDataDomainModel implements QlModel {
  private final PsiElement myContext;

  public SpringDataDomainModel(PsiElement context) {
    myContext = context;
  }
}
