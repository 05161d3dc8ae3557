// Stand-in for the JavaScript plug-in: the base of the fixes that create declarations.
package com.intellij.lang.javascript.validation.fixes;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

public abstract class BaseCreateFix {
  /** Moves the caret to the offset of the created declaration. */
  public static void navigate(Project project, Editor editor, int offset, VirtualFile file) {
    editor.getCaretModel().moveToOffset(offset);
  }
}
