// Stand-in for the host program: the editor's code insight settings, with their defaults.
package com.intellij.codeInsight;

public class CodeInsightSettings {
  private static final CodeInsightSettings ourInstance = new CodeInsightSettings();

  /** How pasted code is reformatted: 1 none, 2 indent block, 3 indent each line, 4 reformat block. */
  public int REFORMAT_ON_PASTE = 2;

  public static CodeInsightSettings getInstance() {
    return ourInstance;
  }
}
