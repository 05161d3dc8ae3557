// Stand-in for the host program: finds the implementation of a given kind behind a (merged) model element.
package com.intellij.util.xml;

public class ModelMergerUtil {
  public static <T> T getImplementation(Object element, Class<T> aClass) {
    return aClass.isInstance(element) ? aClass.cast(element) : null;
  }
}
