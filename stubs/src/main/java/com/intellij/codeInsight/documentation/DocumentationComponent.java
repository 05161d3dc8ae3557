// Stand-in for the host's documentation popup: its background colour key.
package com.intellij.codeInsight.documentation;

import com.intellij.openapi.editor.colors.ColorKey;

import java.awt.Color;

public final class DocumentationComponent {
  public static final ColorKey COLOR_KEY = ColorKey.createColorKey("DOCUMENTATION_COLOR", new Color(0xF7F7F7));

  private DocumentationComponent() {
  }
}
