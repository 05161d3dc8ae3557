// Stand-in for the host program: modal message dialogs (no one answers here: a dialog is cancelled).
package com.intellij.openapi.ui;

import com.intellij.openapi.project.Project;

import javax.swing.Icon;

public class Messages {
  public static final int YES = 0;
  public static final int NO = 1;
  public static final int CANCEL = 2;

  public static int showYesNoCancelDialog(Project project, String message, String title, String yesText, String noText,
                                          String cancelText, Icon icon) {
    return CANCEL;
  }

  public static void showErrorDialog(java.awt.Component component, String message, String title) {
  }
}
