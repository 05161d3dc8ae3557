// Stand-in for the JPA plug-in's message bundle (no bundle file ships: gives the key back).
package com.intellij.jpa;

public final class JpaMessages {
  public static String message(String key, Object... params) {
    return key;
  }
}
