// Stand-in for the host program: a settings page, known by its name.
package com.intellij.openapi.options;

public interface Configurable {
  String getDisplayName();

  default String getHelpTopic() {
    return null;
  }

  default boolean isModified() {
    return false;
  }
}
