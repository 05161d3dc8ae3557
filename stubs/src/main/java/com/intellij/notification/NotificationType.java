// Stand-in for the host program: the kind of a notification balloon.
package com.intellij.notification;

public enum NotificationType {
  INFORMATION, WARNING, ERROR
}
