// Stand-in for the database meta-model: helpers over any model element.
package com.intellij.database.model.basic;

import com.intellij.database.model.CasingProvider;

public interface BasicMixinElement extends BasicElement {
  static CasingProvider getCasingProvider(BasicElement element) {
    return null;
  }
}
