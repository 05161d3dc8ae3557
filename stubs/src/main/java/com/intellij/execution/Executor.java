// Stand-in for the host program: a way to start a run configuration (run, debug).
package com.intellij.execution;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class Executor {
  private final String myId;

  public Executor(String id) {
    myId = id;
  }

  public String getId() {
    return myId;
  }

  public String getStartActionText(String configurationName) {
    return myId + " '" + configurationName + "'";
  }

  public Icon getIcon() {
    return new ImageIcon();
  }
}
