/*
 * Looks up a text by key in the messages.JavaeeBundle resource bundle and fills its placeholders
 * through MessageFormat.
 */
package com.intellij.javaee.oss;

import java.text.MessageFormat;
import java.util.ResourceBundle;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

/**
 * The texts of the application-server integrations, from messages/JavaeeBundle.properties.
 */
public final class JavaeeBundle {

  @NonNls private static final String BUNDLE = "messages.JavaeeBundle";

  private JavaeeBundle() {
  }

  @NotNull
  public static String getText(@NotNull @NonNls final String key, final Object... params) {
    // A key missing from the bundle throws MissingResourceException; the bundle is looked up anew
    // on each call.
    return MessageFormat.format(ResourceBundle.getBundle(BUNDLE).getString(key), params);
  }
}
