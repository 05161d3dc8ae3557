// Stand-in for the host program: its own file types (Java).
package com.intellij.openapi.fileTypes;

import com.intellij.lang.java.JavaLanguage;

import javax.swing.Icon;

public class StdFileTypes {
  public static final LanguageFileType JAVA = new LanguageFileType(JavaLanguage.INSTANCE) {
    @Override
    public String getName() {
      return "JAVA";
    }

    @Override
    public String getDescription() {
      return "Java";
    }

    @Override
    public String getDefaultExtension() {
      return "java";
    }

    // Gives no icon here, unlike the host's Java file type, which has one.
    @Override
    public Icon getIcon() {
      return null;
    }
  };
}
