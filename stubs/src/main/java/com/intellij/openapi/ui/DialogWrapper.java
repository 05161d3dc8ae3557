// Stand-in for the host program: a modal dialog (none is shown here: it ends as cancelled).
package com.intellij.openapi.ui;

import com.intellij.openapi.project.Project;

import javax.swing.JComponent;

public abstract class DialogWrapper {
  private String myTitle;
  private boolean myOk;

  protected DialogWrapper(Project project, boolean canBeParent) {
  }

  protected void init() {
  }

  protected enum DialogStyle { NO_STYLE, COMPACT }

  protected DialogStyle getStyle() {
    return DialogStyle.NO_STYLE;
  }

  protected String getDimensionServiceKey() {
    return null;
  }

  public void setHorizontalStretch(float hStretch) {
  }

  public void show() {
  }

  public String getTitle() {
    return myTitle;
  }

  public void setTitle(String title) {
    myTitle = title;
  }

  protected abstract JComponent createCenterPanel();

  public JComponent getPreferredFocusedComponent() {
    return null;
  }

  protected void doOKAction() {
    myOk = true;
  }

  /**
   * Shows nothing and does not wait here, unlike the host's; true only after doOKAction ran.
   */
  public boolean showAndGet() {
    return myOk;
  }
}
