// Stand-in for the host program: a pointer to a UAST element that survives edits (holds the element).
package com.intellij.uast;

import org.jetbrains.uast.UElement;

public class UastSmartPointer<T extends UElement> {
  private final T myElement;

  public UastSmartPointer(T element) {
    myElement = element;
  }

  public T getElement() {
    return myElement;
  }
}
