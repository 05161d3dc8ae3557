// Stand-in for the database meta-model: copies what an element holds into a modifiable element.
package com.intellij.database.model;

import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicModElement;

import java.util.LinkedHashMap;
import java.util.Map;

public final class BasicMetaUtils {
  private BasicMetaUtils() {
  }

  /** Copies the element's properties into the target, and its name too when asked; children are not copied. */
  public static void copyProperties(BasicElement from, BasicModElement to, boolean withName) {
    Map<String, String> properties = new LinkedHashMap<>();
    from.exportProperties(properties::put);
    to.importProperties(properties);
    if (withName) to.setName(from.getName());
  }

  /** Copies the element's properties and its name into the target. */
  public static void copyProperties(BasicElement from, BasicModElement to) {
    copyProperties(from, to, true);
  }
}
