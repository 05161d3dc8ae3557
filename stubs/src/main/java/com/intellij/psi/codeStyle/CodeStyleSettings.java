// Stand-in for the host program: the code-style settings, with each language's common and custom sections.
package com.intellij.psi.codeStyle;

import com.intellij.lang.Language;

import java.util.HashMap;
import java.util.Map;

public class CodeStyleSettings {
  public int RIGHT_MARGIN = 120;

  private final Map<Class<?>, CustomCodeStyleSettings> myCustomSettings = new HashMap<>();
  private final Map<Language, CommonCodeStyleSettings> myCommonSettings = new HashMap<>();

  public int getRightMargin(Language language) {
    return RIGHT_MARGIN;
  }

  /** The section of the given class, made on first use through its constructor taking these settings. */
  public <T extends CustomCodeStyleSettings> T getCustomSettings(Class<T> aClass) {
    return aClass.cast(myCustomSettings.computeIfAbsent(aClass, c -> {
      try {
        return aClass.getConstructor(CodeStyleSettings.class).newInstance(this);
      }
      catch (ReflectiveOperationException e) {
        throw new IllegalStateException(e);
      }
    }));
  }

  public CommonCodeStyleSettings getCommonSettings(Language language) {
    return myCommonSettings.computeIfAbsent(language, l -> new CommonCodeStyleSettings(this, l));
  }

  /** The indent size of the language of the file type. */
  public int getIndentSize(com.intellij.openapi.fileTypes.FileType fileType) {
    Language language = fileType instanceof com.intellij.openapi.fileTypes.LanguageFileType
                        ? ((com.intellij.openapi.fileTypes.LanguageFileType)fileType).getLanguage() : null;
    return getCommonSettings(language).getIndentOptions().INDENT_SIZE;
  }
}
