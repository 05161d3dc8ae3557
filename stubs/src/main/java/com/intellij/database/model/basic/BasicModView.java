// Stand-in for the database meta-model: a modifiable view with its source text.
package com.intellij.database.model.basic;

import com.intellij.database.scripting.CompositeText;

public interface BasicModView extends BasicView, BasicModNamedElement, BasicModSourceAware {
  @Override
  BasicModModel getModel();

  void setSourceText(CompositeText text);
}
