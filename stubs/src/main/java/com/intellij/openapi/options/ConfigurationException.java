// Stand-in for the host program: a settings page's refusal of what was entered.
package com.intellij.openapi.options;

public class ConfigurationException extends Exception {
  public ConfigurationException(String message) {
    super(message);
  }
}
