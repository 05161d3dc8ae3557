// Stand-in for the host program: a key of semantic elements; a sub-key's elements are also found under its parents.
package com.intellij.semantic;

import java.util.List;

public final class SemKey<T> {
  private final String myDebugName;
  private final List<SemKey<?>> mySupers;

  private SemKey(String debugName, List<SemKey<?>> supers) {
    myDebugName = debugName;
    mySupers = supers;
  }

  public static <T> SemKey<T> createKey(String debugName) {
    return new SemKey<>(debugName, List.of());
  }

  public <K extends T> SemKey<K> subKey(String debugName) {
    return new SemKey<>(debugName, List.of(this));
  }

  public boolean isKindOf(SemKey<?> another) {
    if (another == this) return true;
    for (SemKey<?> s : mySupers) {
      if (s.isKindOf(another)) return true;
    }
    return false;
  }

  @Override
  public String toString() {
    return myDebugName;
  }
}
