// Stand-in for the database meta-model: the source texts a model keeps for its objects.
package com.intellij.database.model;

import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.scripting.CompositeText;

public interface ModelTextStorage extends TextStorage {
  boolean hasExistingSources(BasicElement element);

  /** The stored source of the element, or null when it cannot be read. */
  CompositeText load(BasicElement element);
}
