/*
 * Looks up Spring Integration messages through one shared instance bound to
 * "messages.SpringIntegrationBundle". message returns the formatted text for a key and its
 * parameters via DynamicBundle.getMessage.
 */
package com.intellij.spring.integration;

import com.intellij.DynamicBundle;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

/**
 * Message bundle for Spring Integration.
 */
public class SpringIntegrationBundle extends DynamicBundle {
  @NonNls private static final String PATH_TO_BUNDLE = "messages.SpringIntegrationBundle";
  private static final SpringIntegrationBundle ourInstance = new SpringIntegrationBundle();

  public static String message(@NotNull @PropertyKey(resourceBundle = PATH_TO_BUNDLE) String key,
                               Object @NotNull ... params) {
    return ourInstance.getMessage(key, params);
  }

  private SpringIntegrationBundle() {
    super(PATH_TO_BUNDLE);
  }
}
