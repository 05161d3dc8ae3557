// Stand-in for the host program: the semantic elements of the open project (no semantic index here: finds none).
package com.intellij.semantic;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;

import java.util.Collections;
import java.util.List;

public class SemService {
  public static SemService getSemService(Project project) {
    return new SemService();
  }

  public <T extends SemElement> List<T> getSemElements(SemKey<T> key, PsiElement psi) {
    return Collections.emptyList();
  }
}
