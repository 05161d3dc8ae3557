// Stand-in for the database core: the database settings of the application.
package com.intellij.database.settings;

public class DatabaseSettings {
  private static final DatabaseSettings ourSettings = new DatabaseSettings();

  /** How statements around the caret are picked to run; one way only here. */
  public static Object getDefaultExecOption() {
    return null;
  }

  public static DatabaseSettings getSettings() {
    return ourSettings;
  }

  public static final com.intellij.util.messages.Topic<Listener> TOPIC = com.intellij.util.messages.Topic.create("database settings", Listener.class);

  /** Shows the console toolbar over every SQL file, also those with no console. */
  public boolean alwaysShowConsoleToolbar;

  private int myPrefetchSize;
  // the host's plain default: a megabyte of characters or bytes a value
  private int myMaxLobLength = 1024 * 1024;

  /** Rows fetched per round trip; 0 or less leaves the choice to the engine. */
  public int getPrefetchSize() {
    return myPrefetchSize;
  }

  /** Bytes or characters of a LOB read with its row. */
  public int getMaxLobLength() {
    return myMaxLobLength;
  }

  public int getBytesLimitPerValue() {
    return myMaxLobLength;
  }

  public boolean isLimitPageSize() {
    return false;
  }

  public int getPageSize() {
    return 0;
  }

  /** Tells the listeners of the database settings that they changed; none listen here. */
  public static void fireSettingsChanged() {
  }

  public interface Listener {
    void settingsChanged();
  }
}
