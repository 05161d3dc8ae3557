// Stand-in for the database meta-model: a sequence.
package com.intellij.database.model.basic;

public interface BasicSequence extends BasicMajorObject {
  default com.intellij.database.model.SequenceIdentity getSequenceIdentity() {
    return null;
  }
}
