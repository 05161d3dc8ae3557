// Stand-in for the database tools' message bundle of the console: reads messages/DatabaseMessages.properties, which ships with the main code.
package com.intellij.database;

import com.intellij.DynamicBundle;

public final class DatabaseMessages extends DynamicBundle {
  private static final String PATH_TO_BUNDLE = "messages.DatabaseMessages";
  private static final DatabaseMessages ourInstance = new DatabaseMessages();

  public static String message(String key, Object... params) {
    return ourInstance.getMessage(key, params);
  }

  private DatabaseMessages() {
    super(PATH_TO_BUNDLE);
  }
}
