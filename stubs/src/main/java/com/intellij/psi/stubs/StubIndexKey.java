// Stand-in for the host: the name of a stub index.
package com.intellij.psi.stubs;

public final class StubIndexKey<K, Psi> {
  private final String myName;

  private StubIndexKey(String name) {
    myName = name;
  }

  @Override
  public String toString() {
    return myName;
  }
}
