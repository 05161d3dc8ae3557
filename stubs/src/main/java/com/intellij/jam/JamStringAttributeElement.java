// Stand-in for the host program: a string attribute of an annotation, with its converted value.
package com.intellij.jam;

public interface JamStringAttributeElement<T> extends JamElement {
  String getStringValue();

  T getValue();
}
