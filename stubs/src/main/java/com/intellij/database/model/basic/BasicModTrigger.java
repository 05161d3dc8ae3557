// Stand-in for the database meta-model: a modifiable trigger with its source text.
package com.intellij.database.model.basic;

import com.intellij.database.scripting.CompositeText;

public interface BasicModTrigger extends BasicTrigger, BasicModNamedElement, BasicModSourceAware {
  @Override
  BasicModModel getModel();

  void setSourceText(CompositeText text);
}
