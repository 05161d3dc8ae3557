// Stand-in for the host program: the code-style settings every language shares.
package com.intellij.psi.codeStyle;

import com.intellij.lang.Language;

public class CommonCodeStyleSettings {
  public boolean KEEP_LINE_BREAKS = true;
  public boolean KEEP_FIRST_COLUMN_COMMENT = true;
  public int KEEP_BLANK_LINES_IN_CODE = 2;
  public boolean SPACE_WITHIN_PARENTHESES = false;
  public boolean SPACE_AFTER_COMMA = true;
  public boolean SPACE_BEFORE_COMMA = false;

  private final CodeStyleSettings myRootSettings;
  private final Language myLanguage;
  private final IndentOptions myIndentOptions = new IndentOptions();

  public CommonCodeStyleSettings(CodeStyleSettings rootSettings, Language language) {
    myRootSettings = rootSettings;
    myLanguage = language;
  }

  public CodeStyleSettings getRootSettings() {
    return myRootSettings;
  }

  public Language getLanguage() {
    return myLanguage;
  }

  /**
   * Never null in this stub; in the host program this can give null for a language without indent
   * options.
   */
  public IndentOptions getIndentOptions() {
    return myIndentOptions;
  }

  public static class IndentOptions {
    public int INDENT_SIZE = 4;
    public int CONTINUATION_INDENT_SIZE = 8;
    public int TAB_SIZE = 4;
    public boolean USE_TAB_CHARACTER = false;
  }
}
