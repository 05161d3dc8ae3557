// Stand-in for the host program: the kind of a message, with its notification type.
package com.intellij.openapi.ui;

import com.intellij.notification.NotificationType;

public final class MessageType {
  public static final MessageType INFO = new MessageType(NotificationType.INFORMATION);
  public static final MessageType WARNING = new MessageType(NotificationType.WARNING);
  public static final MessageType ERROR = new MessageType(NotificationType.ERROR);

  private final NotificationType myType;

  private MessageType(NotificationType type) {
    myType = type;
  }

  public NotificationType toNotificationType() {
    return myType;
  }
}
