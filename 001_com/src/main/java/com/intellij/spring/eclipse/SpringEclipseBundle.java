/*
 * Resolves user-visible text for the Spring Eclipse import from the messages.SpringEclipseBundle
 * resource bundle through one shared instance. message formats the text at once with the given
 * parameters, while messagePointer returns a Supplier that produces it when asked.
 */
package com.intellij.spring.eclipse;

import com.intellij.DynamicBundle;

import java.util.function.Supplier;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

public class SpringEclipseBundle extends DynamicBundle {
  @NonNls private static final String PATH_TO_BUNDLE = "messages.SpringEclipseBundle";
  /**
   * Created eagerly when the class loads, and the private constructor keeps it the only instance.
   */
  private static final SpringEclipseBundle ourInstance = new SpringEclipseBundle();

  public static String message(@NotNull @PropertyKey(resourceBundle = PATH_TO_BUNDLE) String key,
                               Object @NotNull ... params) {
    return ourInstance.getMessage(key, params);
  }

  @NotNull
  public static Supplier<String> messagePointer(@NotNull @PropertyKey(resourceBundle = PATH_TO_BUNDLE) String key,
                                                Object @NotNull ... params) {
    return ourInstance.getLazyMessage(key, params);
  }

  private SpringEclipseBundle() {
    super(PATH_TO_BUNDLE);
  }
}
