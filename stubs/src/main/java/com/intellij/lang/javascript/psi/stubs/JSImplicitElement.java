// Stand-in for the JavaScript plug-in: an element that the code declares without a node of its own (the parser is not part of this build).
package com.intellij.lang.javascript.psi.stubs;

import com.intellij.lang.javascript.psi.JSElement;

public interface JSImplicitElement extends JSElement {
  enum Property {MinorImportance, Constructor, Static}

  enum Type {
    Class, Function, Property, Variable, Namespace, Tag;

    public boolean providesNamespace() {
      return this == Class || this == Namespace;
    }
  }

  default String getName() {
    return null;
  }

  default String getQualifiedName() {
    return getName();
  }

  default String getTypeString() {
    return null;
  }

  default String getUserString() {
    return null;
  }

  default Type getType() {
    return Type.Property;
  }

  default boolean isNamespaceExplicitlyDeclared() {
    return false;
  }
}
