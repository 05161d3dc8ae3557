// Stand-in for the host program: a console with its title and the file of its input.
package com.intellij.execution.console;

import com.intellij.lang.Language;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

public class LanguageConsoleImpl implements LanguageConsoleView {
  private final String myTitle;
  private final VirtualFile myFile;

  public LanguageConsoleImpl(Project project, String title, Language language) {
    this(title, null);
  }

  public LanguageConsoleImpl(Project project, String title, VirtualFile file) {
    this(title, file);
  }

  private LanguageConsoleImpl(String title, VirtualFile file) {
    myTitle = title;
    myFile = file;
  }

  @Override
  public String getTitle() {
    return myTitle;
  }

  @Override
  public VirtualFile getVirtualFile() {
    return myFile;
  }
}
