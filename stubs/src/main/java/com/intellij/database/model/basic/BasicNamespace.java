// Stand-in for the database meta-model: an element that holds named objects (database or schema).
package com.intellij.database.model.basic;

import com.intellij.database.util.Case;
import com.intellij.database.util.Casing;

public interface BasicNamespace extends BasicElement, com.intellij.database.model.DasNamespace {
  Casing EXACT_CASING = Casing.create(Case.EXACT, Case.EXACT);

  default boolean isSubstituted() {
    return false;
  }
}
