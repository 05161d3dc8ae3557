// Stand-in for the database meta-model: an object's source text as the model keeps it.
package com.intellij.database.model;

import com.intellij.database.scripting.CompositeText;

public interface SourceText {
  CompositeText.Fragment getContent();
}
