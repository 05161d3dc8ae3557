// Stand-in for the host program: the language of a file, from its file type's language.
package com.intellij.lang;

import com.intellij.openapi.fileTypes.LanguageFileType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

public final class LanguageUtil {
  public static Language getLanguageForPsi(Project project, VirtualFile file) {
    return file != null && file.getFileType() instanceof LanguageFileType ? ((LanguageFileType)file.getFileType()).getLanguage() : null;
  }
}
