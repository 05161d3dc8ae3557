// Stand-in for the host program: creates smart pointers (here: pointers that hold the element).
package com.intellij.psi;

import com.intellij.openapi.project.Project;

public class SmartPointerManager {
  public static <E extends PsiElement> SmartPsiElementPointer<E> createPointer(E element) {
    return new SmartPsiElementPointer<>() {
      @Override
      public E getElement() {
        return element.isValid() ? element : null;
      }

      @Override
      public Project getProject() {
        return element.getProject();
      }

      @Override
      public boolean equals(Object o) {
        return o instanceof SmartPsiElementPointer<?> p && element.equals(p.getElement());
      }

      @Override
      public int hashCode() {
        return element.hashCode();
      }
    };
  }

  public static SmartPointerManager getInstance(com.intellij.openapi.project.Project project) {
    return new SmartPointerManager();
  }

  public <E extends PsiElement> SmartPsiElementPointer<E> createSmartPsiElementPointer(E element) {
    return createPointer(element);
  }
}
