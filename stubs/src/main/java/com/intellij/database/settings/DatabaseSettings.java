// Stand-in for the database core: the database settings of the application.
package com.intellij.database.settings;

public class DatabaseSettings {
  private static final DatabaseSettings ourSettings = new DatabaseSettings();

  public static DatabaseSettings getSettings() {
    return ourSettings;
  }

  /** Tells the listeners of the database settings that they changed; none listen here. */
  public static void fireSettingsChanged() {
  }
}
