// Stand-in for the host program: a key of semantic elements, with sub-keys for kinds of them.
package com.intellij.semantic;

public final class SemKey<T> {
  private final String myDebugName;

  private SemKey(String debugName) {
    myDebugName = debugName;
  }

  public static <T> SemKey<T> createKey(String debugName) {
    return new SemKey<>(debugName);
  }

  public <K extends T> SemKey<K> subKey(String debugName) {
    return new SemKey<>(myDebugName + "." + debugName);
  }

  @Override
  public String toString() {
    return myDebugName;
  }
}
