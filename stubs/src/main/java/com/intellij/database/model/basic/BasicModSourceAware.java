// Stand-in for the database meta-model: a modifiable object with a source text (view, routine...).
package com.intellij.database.model.basic;

public interface BasicModSourceAware extends BasicModElement {
  void setSourceTextLength(int length);
}
