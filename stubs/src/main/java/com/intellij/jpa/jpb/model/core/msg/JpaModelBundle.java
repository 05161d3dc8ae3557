// Stand-in for the JPA model's message bundle (no bundle file ships: gives the key back).
package com.intellij.jpa.jpb.model.core.msg;

public final class JpaModelBundle {
  public static String message(String key, Object... params) {
    return key;
  }
}
