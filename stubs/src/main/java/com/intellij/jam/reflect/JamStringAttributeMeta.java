// Stand-in for the host program: describes a string attribute of an annotation.
package com.intellij.jam.reflect;

import com.intellij.jam.JamConverter;
import com.intellij.jam.JamStringAttributeElement;

public abstract class JamStringAttributeMeta<T, JamType> extends JamAttributeMeta<JamType> {
  /**
   * Never applied here, while the platform converts the attribute text with it.
   */
  private final JamConverter<T> myConverter;

  protected JamStringAttributeMeta(String attrName, JamConverter<T> converter) {
    super(attrName);
    myConverter = converter;
  }

  public static class Single<T> extends JamStringAttributeMeta<T, JamStringAttributeElement<T>> {
    public Single(String attrName, JamConverter<T> converter) {
      super(attrName, converter);
    }
  }
}
