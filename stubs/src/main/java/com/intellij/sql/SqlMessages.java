// Stand-in for the SQL plug-in's message bundle: reads messages/SqlMessages.properties, which ships with the main code.
package com.intellij.sql;

import com.intellij.DynamicBundle;

public final class SqlMessages extends DynamicBundle {
  private static final String PATH_TO_BUNDLE = "messages.SqlMessages";
  private static final SqlMessages ourInstance = new SqlMessages();

  public static String message(String key, Object... params) {
    return ourInstance.getMessage(key, params);
  }

  private SqlMessages() {
    super(PATH_TO_BUNDLE);
  }
}
