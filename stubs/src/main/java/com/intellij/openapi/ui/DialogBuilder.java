// Stand-in for the host program: builds a dialog around a panel (no screen here: the dialog is not shown).
package com.intellij.openapi.ui;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.project.Project;

import javax.swing.JComponent;

public class DialogBuilder {
  public DialogBuilder(Project project) {
  }

  public void setCenterPanel(JComponent panel) {
  }

  public void setTitle(String title) {
  }

  public void addCloseButton() {
  }

  public void showModal(boolean modal) {
  }

  /** Disposed when the dialog closes; never shown here, it never closes. */
  public void addDisposable(Disposable disposable) {
  }
}
