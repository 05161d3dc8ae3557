// Stand-in for the host program: a colour scheme.
package com.intellij.openapi.editor.colors;

import com.intellij.openapi.editor.markup.TextAttributes;

public interface EditorColorsScheme {
  TextAttributes getAttributes(TextAttributesKey key);

  default void setColor(ColorKey key, java.awt.Color color) {
  }

  default void setDefaultBackground(java.awt.Color color) {
  }
}
