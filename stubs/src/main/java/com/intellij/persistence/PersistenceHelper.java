// Stand-in for the persistence model: its entry point (no persistence model is loaded here).
package com.intellij.persistence;

import com.intellij.persistence.util.PersistenceModelBrowser;

public class PersistenceHelper {
  private static final PersistenceHelper ourHelper = new PersistenceHelper();

  public static PersistenceHelper getHelper() {
    return ourHelper;
  }

  public PersistenceModelBrowser getSharedModelBrowser() {
    return new PersistenceModelBrowser();
  }
}
