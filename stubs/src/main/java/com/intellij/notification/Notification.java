// Stand-in for the host program: a notification shown to the user.
package com.intellij.notification;

public class Notification {
  private final String myGroupId;
  private final String myTitle;
  private final String myContent;
  private final NotificationType myType;

  public Notification(String groupId, String title, String content, NotificationType type) {
    myGroupId = groupId;
    myTitle = title;
    myContent = content;
    myType = type;
  }

  /** The listener hears links clicked in the notification (none are clicked here). */
  public Notification(String groupId, String title, String content, NotificationType type, NotificationListener listener) {
    this(groupId, title, content, type);
  }

  public String getGroupId() {
    return myGroupId;
  }

  public String getTitle() {
    return myTitle;
  }

  public String getContent() {
    return myContent;
  }

  public NotificationType getType() {
    return myType;
  }

  private final java.util.List<com.intellij.openapi.actionSystem.AnAction> myActions = new java.util.ArrayList<>();
  private boolean myExpired;

  public Notification addAction(com.intellij.openapi.actionSystem.AnAction action) {
    myActions.add(action);
    return this;
  }

  public java.util.List<com.intellij.openapi.actionSystem.AnAction> getActions() {
    return myActions;
  }

  public void notify(com.intellij.openapi.project.Project project) {
    Notifications.Bus.notify(this, project);
  }

  /** The balloon showing the notification (no screen here: none). */
  public com.intellij.openapi.ui.popup.Balloon getBalloon() {
    return null;
  }

  public void expire() {
    myExpired = true;
  }

  public boolean isExpired() {
    return myExpired;
  }
}
