// Stand-in for the JavaScript plug-in: the settings field of a linter config file.
package com.intellij.lang.javascript.linter.ui;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class JSLinterConfigFileView {
  private final JPanel myComponent = new JPanel();

  public JComponent getComponent() {
    return myComponent;
  }
}
