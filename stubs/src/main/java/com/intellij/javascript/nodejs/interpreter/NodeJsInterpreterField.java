// Stand-in for the JavaScript plug-in: DESC.
package com.intellij.javascript.nodejs.interpreter;

import javax.swing.JPanel;

public class NodeJsInterpreterField extends JPanel {

}
