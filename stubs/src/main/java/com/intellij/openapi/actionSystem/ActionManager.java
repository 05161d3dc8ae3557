// Stand-in for the host program: answers registered actions from the plug-in descriptors.
package com.intellij.openapi.actionSystem;

import com.intellij.ide.plugins.PluginRegistry;

public class ActionManager {
  private static final ActionManager ourInstance = new ActionManager();

  public static ActionManager getInstance() {
    return ourInstance;
  }

  public AnAction getAction(String id) {
    return (AnAction)PluginRegistry.getInstance().getAction(id);
  }

  public ActionToolbar createActionToolbar(String place, ActionGroup group, boolean horizontal) {
    return new com.intellij.openapi.actionSystem.impl.ActionToolbarImpl(group);
  }
}
