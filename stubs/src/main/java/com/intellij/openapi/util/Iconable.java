// Stand-in for the host program: an object with an icon.
package com.intellij.openapi.util;

import javax.swing.Icon;

public interface Iconable {
  Icon getIcon(@IconFlags int flags);

  /** Marks an int holding icon flags. */
  @interface IconFlags {
  }
}
