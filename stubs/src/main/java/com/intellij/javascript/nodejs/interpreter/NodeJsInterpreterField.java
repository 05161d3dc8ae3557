// Stand-in for the JavaScript plug-in: the settings field that picks a Node.js interpreter.
package com.intellij.javascript.nodejs.interpreter;

import javax.swing.JPanel;

public class NodeJsInterpreterField extends JPanel {

}
