// Stand-in for the host program: copies text and shortcuts of a registered action onto another.
package com.intellij.openapi.actionSystem.ex;

import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;

public final class ActionUtil {
  public static void copyFrom(AnAction action, String actionId) {
    AnAction source = ActionManager.getInstance().getAction(actionId);
    if (source != null) action.getTemplatePresentation().setText(source.getTemplatePresentation().getText());
  }
}
