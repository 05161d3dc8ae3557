// Stand-in for the database meta-model: an element with a name, and how the name was made and is written.
package com.intellij.database.model.basic;

public interface BasicNamedElement extends BasicElement {
  default boolean isNameSurrogate() {
    return false;
  }

  default boolean isNameScripted() {
    return false;
  }

  default boolean isNameQuoted() {
    return false;
  }
}
