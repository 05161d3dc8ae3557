// Stand-in for the JavaScript plug-in: the settings field that picks an npm package.
package com.intellij.javascript.nodejs.util;

import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreterField;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import javax.swing.JPanel;

/**
 * This stub builds no chooser and ignores its constructor arguments; selection listeners are
 * stored but never called, unlike the plug-in's field, which lets the user pick a package.
 */
public class NodePackageField extends JPanel {
  private final List<Consumer<NodePackageRef>> myListeners = new ArrayList<>();

  public NodePackageField(NodeJsInterpreterField interpreterField, NodePackageDescriptor descriptor, String packageName, NodePackageRefResolver resolver) {
  }

  public void addPackageRefSelectionListener(Consumer<NodePackageRef> listener) {
    myListeners.add(listener);
  }
}
