// Stand-in for the host program: DOM helpers (DOM elements here have no XML behind them: no children).
package com.intellij.util.xml;

import java.util.Collections;
import java.util.List;

public class DomUtil {
  public static boolean hasXml(DomElement element) {
    return element.getXmlElement() != null;
  }

  public static List<DomElement> getDefinedChildren(DomElement parent, boolean tags, boolean attributes) {
    return Collections.emptyList();
  }

  public static <T> List<T> getChildrenOfType(DomElement parent, Class<T> type) {
    return Collections.emptyList();
  }
}
