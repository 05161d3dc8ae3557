// Stand-in for the host's colour lookup: a key's colour in the current scheme.
package com.intellij.openapi.editor.colors;

import java.awt.Color;

public final class EditorColorsUtil {
  private EditorColorsUtil() {
  }

  public static Color getGlobalOrDefaultColor(ColorKey key) {
    return key.getDefaultColor();
  }
}
