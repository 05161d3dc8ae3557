// Stand-in for the database meta-model: helpers over a modifiable model element.
package com.intellij.database.model.basic;

import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.families.ModFamily;

public interface BasicModMixinElement extends BasicModElement {
  ModFamily<?> familyOf(ObjectKind kind);
}
