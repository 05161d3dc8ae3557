// Stand-in for the host's patched JDOM: shares equal element trees (nothing is shared here, so no element is interned).
package org.jdom;

public class JDOMInterner {
  public static boolean isInterned(Element element) {
    return false;
  }
}
