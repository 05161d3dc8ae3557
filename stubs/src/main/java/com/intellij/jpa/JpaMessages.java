// Stand-in for the JPA plug-in's message bundle: reads messages/JpaMessages.properties, which ships with the main code.
package com.intellij.jpa;

import com.intellij.DynamicBundle;

public final class JpaMessages extends DynamicBundle {
  private static final String PATH_TO_BUNDLE = "messages.JpaMessages";
  private static final JpaMessages ourInstance = new JpaMessages();

  public static String message(String key, Object... params) {
    return ourInstance.getMessage(key, params);
  }

  private JpaMessages() {
    super(PATH_TO_BUNDLE);
  }
}
