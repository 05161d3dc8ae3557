// Stand-in for the database dialogs: the statement builder they start from.
package com.intellij.database.view;

import com.intellij.database.model.DasObject;
import com.intellij.database.util.DdlBuilder;

public final class DatabaseDialogsHelper {
  private DatabaseDialogsHelper() {
  }

  public static DdlBuilder createDdlBuilder(DasObject element, boolean forUi) {
    return new DdlBuilder();
  }
}
