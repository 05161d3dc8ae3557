// Stand-in for the host program: shows notifications (here: writes them to the log).
package com.intellij.notification;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;

public interface Notifications {
  final class Bus {
    public static void notify(Notification notification) {
      notify(notification, null);
    }

    public static void notify(Notification notification, Project project) {
      Logger.getInstance(Notifications.class)
        .info(notification.getType() + " [" + notification.getGroupId() + "] " + notification.getTitle() + ": " + notification.getContent());
    }
  }
}
