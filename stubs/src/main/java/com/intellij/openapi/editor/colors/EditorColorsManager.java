// Stand-in for the host program: the colour schemes.
package com.intellij.openapi.editor.colors;

public class EditorColorsManager {
  private static final EditorColorsManager ourInstance = new EditorColorsManager();

  public static EditorColorsManager getInstance() {
    return ourInstance;
  }

  public EditorColorsScheme getGlobalScheme() {
    return key -> null;
  }
}
