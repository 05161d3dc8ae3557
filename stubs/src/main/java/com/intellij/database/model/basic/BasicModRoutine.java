// Stand-in for the database meta-model: a modifiable routine with its source text.
package com.intellij.database.model.basic;

import com.intellij.database.scripting.CompositeText;

public interface BasicModRoutine extends BasicRoutine, BasicModNamedElement, BasicModSourceAware {
  @Override
  BasicModModel getModel();

  void setSourceText(CompositeText text);

  com.intellij.database.model.DasRoutine.Kind getRoutineKind();

  void setRoutineKind(com.intellij.database.model.DasRoutine.Kind kind);
}
