// Stand-in for the JPA plug-in's highlighting message bundle: reads messages/JpaHighlightingMessages.properties, which ships with the main code.
package com.intellij.jpa.highlighting;

import com.intellij.DynamicBundle;

public final class JpaHighlightingMessages extends DynamicBundle {
  private static final String PATH_TO_BUNDLE = "messages.JpaHighlightingMessages";
  private static final JpaHighlightingMessages ourInstance = new JpaHighlightingMessages();

  public static String message(String key, Object... params) {
    return ourInstance.getMessage(key, params);
  }

  private JpaHighlightingMessages() {
    super(PATH_TO_BUNDLE);
  }
}
