// Stand-in for the database meta-model: an Oracle synonym, private or public.
package com.intellij.database.model.oracle;

import com.intellij.database.model.basic.BasicSynonym;

public interface OraSynonym extends BasicSynonym {
  default boolean isPublicSynonym() {
    return false;
  }
}
