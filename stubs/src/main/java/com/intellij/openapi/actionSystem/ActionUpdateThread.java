// Stand-in for the host program: the thread an action's update runs on.
package com.intellij.openapi.actionSystem;

public enum ActionUpdateThread {
  EDT, BGT
}
