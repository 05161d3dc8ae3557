// Stand-in for the database meta-model: a modifiable model.
package com.intellij.database.model.basic;

public interface BasicModModel extends BasicModel {
  default com.intellij.database.model.TextStorage getTextStorage() {
    return null;
  }
}
