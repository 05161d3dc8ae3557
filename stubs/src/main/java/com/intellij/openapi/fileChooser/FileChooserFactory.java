// Stand-in for the host program: makes file choosers and path completion.
package com.intellij.openapi.fileChooser;

import com.intellij.openapi.project.Project;
import javax.swing.JTextField;

public class FileChooserFactory {
  private static final FileChooserFactory ourInstance = new FileChooserFactory();

  public static FileChooserFactory getInstance() {
    return ourInstance;
  }

  /** Completes paths typed into the field (no completion popups here). */
  public void installFileCompletion(JTextField field, FileChooserDescriptor descriptor, boolean showHidden, Project project) {
  }
}
