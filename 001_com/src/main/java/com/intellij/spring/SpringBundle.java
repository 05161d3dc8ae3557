/*
 * Looks up Spring messages through one shared instance bound to the bundle
 * "messages.SpringBundle". message formats the text for a key with the given parameters via
 * DynamicBundle.getMessage.
 */
package com.intellij.spring;

import com.intellij.DynamicBundle;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

/**
 * Message bundle for Spring.
 */
public class SpringBundle extends DynamicBundle {
  @NonNls private static final String PATH_TO_BUNDLE = "messages.SpringBundle";
  private static final SpringBundle ourInstance = new SpringBundle();

  public static String message(@NotNull @PropertyKey(resourceBundle = PATH_TO_BUNDLE) String key,
                               Object @NotNull ... params) {
    return ourInstance.getMessage(key, params);
  }

  private SpringBundle() {
    super(PATH_TO_BUNDLE);
  }
}
