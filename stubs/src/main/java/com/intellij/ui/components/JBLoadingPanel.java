// Stand-in for the host program: a panel that shows a spinner while something loads.
package com.intellij.ui.components;

import java.awt.BorderLayout;

import javax.swing.JPanel;

public class JBLoadingPanel extends JPanel {
  private boolean myLoading;

  public JBLoadingPanel() {
    super(new BorderLayout());
  }

  public void startLoading() {
    myLoading = true;
  }

  public void stopLoading() {
    myLoading = false;
  }
}
