// Stand-in for the host program: what a file chooser offers.
package com.intellij.openapi.fileChooser;

public class FileChooserDescriptor {
  private final boolean myChooseFiles;
  private final boolean myChooseJars;

  public FileChooserDescriptor(boolean chooseFiles, boolean chooseJars) {
    myChooseFiles = chooseFiles;
    myChooseJars = chooseJars;
  }
}
