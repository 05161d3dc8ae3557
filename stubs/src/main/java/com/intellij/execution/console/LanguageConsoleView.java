// Stand-in for the host program: a console with an input editor in a language.
package com.intellij.execution.console;

import com.intellij.openapi.vfs.VirtualFile;

public interface LanguageConsoleView {
  String getTitle();

  VirtualFile getVirtualFile();
}
