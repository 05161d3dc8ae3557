// Stand-in for the host program: an action shown in a notification.
package com.intellij.notification;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;

public abstract class NotificationAction extends AnAction {
  protected NotificationAction(String text) {
    super(text);
  }

  public abstract void actionPerformed(AnActionEvent e, Notification notification);

  @Override
  public final void actionPerformed(AnActionEvent e) {
  }
}
