// Stand-in for the host program: a value of a model element, with its text.
package com.intellij.util.xml;

public interface GenericValue<T> {
  T getValue();

  String getStringValue();
}
