// Stand-in for the JavaScript plug-in: maps type parameters to types (the type engine is not part of this build).
package com.intellij.lang.javascript.psi.types;

public interface JSTypeSubstitutor {
  /** The name of a type parameter. */
  final class JSTypeGenericId {
    private final String myName;

    public JSTypeGenericId(String name) {
      myName = name;
    }

    public String getName() {
      return myName;
    }

    @Override
    public boolean equals(Object o) {
      return o instanceof JSTypeGenericId && myName.equals(((JSTypeGenericId)o).myName);
    }

    @Override
    public int hashCode() {
      return myName.hashCode();
    }
  }

}
