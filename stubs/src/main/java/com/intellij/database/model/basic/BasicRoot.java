// Stand-in for the database meta-model: the root element of a model.
package com.intellij.database.model.basic;

import org.jetbrains.dekaf.util.Version;

public interface BasicRoot extends BasicElement {
  Version getServerVersion();
}
