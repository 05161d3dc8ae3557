// Stand-in for the host program's refactoring message bundle (no bundle file ships: gives the key back).
package com.intellij.refactoring;

public final class RefactorJBundle {
  public static String message(String key, Object... params) {
    return key;
  }
}
