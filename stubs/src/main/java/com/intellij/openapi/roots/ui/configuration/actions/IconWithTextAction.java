// Stand-in for the host program: a toolbar action shown as a button with its icon and text.
package com.intellij.openapi.roots.ui.configuration.actions;

import com.intellij.openapi.actionSystem.AnAction;

public abstract class IconWithTextAction extends AnAction {
  /** The presentation's client property that holds the action's button. */
  public static final String COMPONENT_KEY = "customComponent";

  protected IconWithTextAction(String text) {
    super(text);
  }
}
