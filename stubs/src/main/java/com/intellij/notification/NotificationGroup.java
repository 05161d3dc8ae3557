// Stand-in for the host program: a group of notifications, making them.
package com.intellij.notification;

public class NotificationGroup {
  private final String myDisplayId;
  private final NotificationDisplayType myDisplayType;

  public NotificationGroup(String displayId, NotificationDisplayType defaultDisplayType, boolean logByDefault, String toolWindowId) {
    myDisplayId = displayId;
    myDisplayType = defaultDisplayType;
  }

  public Notification createNotification(String title, String content, NotificationType type, NotificationListener listener) {
    return new Notification(myDisplayId, title, content, type);
  }
}
