// Stand-in for the database meta-model: the root element of a model.
package com.intellij.database.model.basic;

import org.jetbrains.dekaf.util.Version;

public interface BasicRoot extends BasicElement {
  Version getServerVersion();

  /** The schemas of the model: those under the root and those under its databases. */
  default java.util.List<BasicSchema> getAllSchemas() {
    java.util.List<BasicSchema> result = new java.util.ArrayList<>();
    for (BasicElement child : getChildren()) {
      if (child instanceof BasicSchema) result.add((BasicSchema)child);
      else if (child instanceof BasicDatabase) {
        for (BasicElement grandChild : child.getChildren()) {
          if (grandChild instanceof BasicSchema) result.add((BasicSchema)grandChild);
        }
      }
    }
    return result;
  }
}
