// Stand-in for the JPA model's message bundle: reads messages/JpaModelBundle.properties, which ships with the main code.
package com.intellij.jpa.jpb.model.core.msg;

import com.intellij.DynamicBundle;

public final class JpaModelBundle extends DynamicBundle {
  private static final String PATH_TO_BUNDLE = "messages.JpaModelBundle";
  private static final JpaModelBundle ourInstance = new JpaModelBundle();

  public static String message(String key, Object... params) {
    return ourInstance.getMessage(key, params);
  }

  private JpaModelBundle() {
    super(PATH_TO_BUNDLE);
  }
}
