// Stand-in for the host program: a tool window panel holding one content component.
package com.intellij.openapi.ui;

import com.intellij.openapi.actionSystem.DataSink;

import javax.swing.JComponent;
import javax.swing.JPanel;
import java.awt.BorderLayout;

public class SimpleToolWindowPanel extends JPanel {
  private final boolean myVertical;
  private final boolean myBorderless;

  public SimpleToolWindowPanel(boolean vertical, boolean borderless) {
    super(new BorderLayout());
    myVertical = vertical;
    myBorderless = borderless;
  }

  public void setContent(JComponent content) {
    add(content, BorderLayout.CENTER);
  }

  public void uiDataSnapshot(DataSink sink) {
  }
}
