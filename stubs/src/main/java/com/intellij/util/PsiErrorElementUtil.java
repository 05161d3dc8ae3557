// Stand-in for the host program: tells files with syntax errors (no parser here: none have).
package com.intellij.util;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

public final class PsiErrorElementUtil {
  public static boolean hasErrors(Project project, VirtualFile file) {
    return false;
  }
}
