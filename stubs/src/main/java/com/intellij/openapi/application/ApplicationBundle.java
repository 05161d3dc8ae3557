// Stand-in for the host program: its message bundle (no texts here: a message is its key).
package com.intellij.openapi.application;

public final class ApplicationBundle {
  public static String message(String key, Object... params) {
    return key;
  }
}
