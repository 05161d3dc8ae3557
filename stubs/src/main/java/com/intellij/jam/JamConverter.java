// Stand-in for the host program: converts the text of an annotation attribute to a value.
package com.intellij.jam;

public abstract class JamConverter<T> {
  public abstract T fromString(String s, JamStringAttributeElement<T> context);
}
