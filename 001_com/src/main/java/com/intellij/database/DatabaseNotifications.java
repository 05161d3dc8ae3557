package com.intellij.database;

import com.intellij.notification.NotificationDisplayType;
import com.intellij.notification.NotificationGroup;

/**
 * The notification groups of the database tools.
 */
public final class DatabaseNotifications {
  private DatabaseNotifications() {
  }

  /** Messages, warnings and errors of statements run outside a console. */
  public static final NotificationGroup DATABASE_EXECUTION_GROUP =
    new NotificationGroup("Database execution", NotificationDisplayType.BALLOON, true, null);

  public static final NotificationGroup REFACTORING_GROUP =
    new NotificationGroup("Database refactoring", NotificationDisplayType.BALLOON, true, null);
}
