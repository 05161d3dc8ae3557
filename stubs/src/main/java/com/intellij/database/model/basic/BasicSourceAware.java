// Stand-in for the database meta-model: an object with a source text (view, routine...).
package com.intellij.database.model.basic;

public interface BasicSourceAware extends BasicElement {
  /** The object's source as the model keeps it, or null. */
  default com.intellij.database.model.SourceText getSourceText() {
    return null;
  }
}
