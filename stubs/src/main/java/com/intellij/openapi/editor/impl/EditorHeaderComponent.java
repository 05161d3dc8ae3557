// Stand-in for the host program: the panel above an editor's text.
package com.intellij.openapi.editor.impl;

import java.awt.BorderLayout;

import javax.swing.JPanel;

public class EditorHeaderComponent extends JPanel {
  public EditorHeaderComponent() {
    super(new BorderLayout());
  }
}
