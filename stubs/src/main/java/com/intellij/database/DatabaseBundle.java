// Stand-in for the database tools' message bundle: reads messages/DatabaseBundle.properties, which ships with the main code.
package com.intellij.database;

import com.intellij.DynamicBundle;

public final class DatabaseBundle extends DynamicBundle {
  private static final String PATH_TO_BUNDLE = "messages.DatabaseBundle";
  private static final DatabaseBundle ourInstance = new DatabaseBundle();

  public static String message(String key, Object... params) {
    return ourInstance.getMessage(key, params);
  }

  private DatabaseBundle() {
    super(PATH_TO_BUNDLE);
  }
}
