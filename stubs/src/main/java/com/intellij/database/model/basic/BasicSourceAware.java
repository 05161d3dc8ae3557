// Stand-in for the database meta-model: an object with a source text (view, routine...).
package com.intellij.database.model.basic;

public interface BasicSourceAware extends BasicElement {
  /** Whether the server hides the source text; it never does here. */
  default boolean isObfuscated() {
    return false;
  }

  /** The object's source as the model keeps it, or null. */
  default com.intellij.database.model.SourceText getSourceText() {
    return null;
  }
}
