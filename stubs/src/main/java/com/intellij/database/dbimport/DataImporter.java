// Stand-in for the data import UI: no import runs here.
package com.intellij.database.dbimport;

import com.intellij.database.psi.DbElement;

public final class DataImporter {
  private DataImporter() {
  }

  public static boolean isBusy(DbElement element) {
    return false;
  }
}
