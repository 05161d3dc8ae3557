// Stand-in for the database meta-model: copies the properties of one element onto another through their exported names and values.
package com.intellij.database.model;

import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicModElement;

import java.util.LinkedHashMap;
import java.util.Map;

public final class BasicMetaUtils {
  private BasicMetaUtils() {
  }

  /** The source's own properties onto the target; the meta-model decides what the flag adds, nothing here. */
  public static void copyProperties(BasicElement source, BasicModElement target, boolean includeNames) {
    Map<String, String> properties = new LinkedHashMap<>();
    source.exportProperties((name, value) -> properties.put(name, value == null ? null : String.valueOf(value)));
    target.importProperties(properties);
  }
}
