// Stand-in for the host program: a text field with a browse button.
package com.intellij.openapi.ui;

import javax.swing.JPanel;
import com.intellij.openapi.fileChooser.FileChooserDescriptor;
import com.intellij.openapi.project.Project;
import javax.swing.JComponent;
import javax.swing.JTextField;

public class TextFieldWithBrowseButton extends JPanel {
  private final JTextField myTextField;

  public TextFieldWithBrowseButton(JTextField field) {
    myTextField = field;
    add(field);
  }

  public TextFieldWithBrowseButton() {
    this(new JTextField());
  }

  public JTextField getTextField() {
    return myTextField;
  }

  public String getText() {
    return myTextField.getText();
  }

  public void setText(String text) {
    myTextField.setText(text);
  }

  public void addBrowseFolderListener(String title, String description, Project project, FileChooserDescriptor descriptor) {
  }

  public JComponent getChildComponent() {
    return myTextField;
  }

  /** The browse button opens a file chooser (no dialogs here: the button does nothing). */
  public void addBrowseFolderListener(String title, String description, Project project, FileChooserDescriptor descriptor,
                                      TextComponentAccessor<? super JTextField> accessor) {
  }
}
