// Stand-in for the host program: a group of notifications, making them.
package com.intellij.notification;

/**
 * Notifications carry the display id as group id; the platform keeps the listener, log flag and
 * tool window id, which this stub drops.
 */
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

  /** A group whose notifications go to the log only. */
  public static NotificationGroup logOnlyGroup(String displayId) {
    return new NotificationGroup(displayId, NotificationDisplayType.NONE, true, null);
  }

  public Notification createNotification(String content, NotificationType type) {
    return new Notification(myDisplayId, "", content, type);
  }

  public Notification createNotification(String content, com.intellij.openapi.ui.MessageType type) {
    return createNotification(content, type.toNotificationType());
  }
}
