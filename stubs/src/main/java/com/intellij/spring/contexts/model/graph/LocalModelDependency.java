// Stand-in for the Spring model: why one local model depends on another.
package com.intellij.spring.contexts.model.graph;

import com.intellij.psi.PsiElement;

public final class LocalModelDependency {
  private final LocalModelDependencyType myType;
  private final PsiElement myIdentifyingElement;

  private LocalModelDependency(LocalModelDependencyType type, PsiElement identifyingElement) {
    myType = type;
    myIdentifyingElement = identifyingElement;
  }

  public static LocalModelDependency create(LocalModelDependencyType type, PsiElement identifyingElement) {
    return new LocalModelDependency(type, identifyingElement);
  }
}
