// Stand-in for the host program: describes one attribute of an annotation.
package com.intellij.jam.reflect;

import com.intellij.jam.JamConverter;

public abstract class JamAttributeMeta<T> {
  private final String myAttributeName;

  protected JamAttributeMeta(String attributeName) {
    myAttributeName = attributeName;
  }

  public String getAttributeName() {
    return myAttributeName;
  }

  public static JamStringAttributeMeta.Single<String> singleString(String attrName) {
    return new JamStringAttributeMeta.Single<>(attrName, null);
  }

  public static <T> JamStringAttributeMeta.Single<T> singleString(String attrName, JamConverter<T> converter) {
    return new JamStringAttributeMeta.Single<>(attrName, converter);
  }
}
