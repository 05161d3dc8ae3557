// Stand-in for the host program: shows notifications (here: writes them to the log and publishes them on the project's, else the application's, message bus).
package com.intellij.notification;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;

public interface Notifications {
  com.intellij.util.messages.Topic<Notifications> TOPIC = com.intellij.util.messages.Topic.create("Notifications", Notifications.class);

  void notify(Notification notification);

  final class Bus {
    public static void notify(Notification notification) {
      notify(notification, null);
    }

    public static void notify(Notification notification, Project project) {
      Logger.getInstance(Notifications.class)
        .info(notification.getType() + " [" + notification.getGroupId() + "] " + notification.getTitle() + ": " + notification.getContent());
      (project == null ? com.intellij.openapi.application.ApplicationManager.getApplication().getMessageBus() : project.getMessageBus())
        .syncPublisher(TOPIC).notify(notification);
    }
  }
}
