// Stand-in for the database dialogs: the statement builder they start from, with the element's dialect, its quoting and qualification.
package com.intellij.database.view;

import com.intellij.database.dialects.DatabaseDialectEx;
import com.intellij.database.model.DasObject;
import com.intellij.database.util.DbImplUtil;
import com.intellij.database.util.DbImplUtilCore;
import com.intellij.database.util.DdlBuilder;

public final class DatabaseDialogsHelper {
  private DatabaseDialogsHelper() {
  }

  /** The builder of text shown to the user, or else of text that is run. */
  public static DdlBuilder createDdlBuilder(DasObject element, boolean forUi) {
    DatabaseDialectEx dialect = DbImplUtilCore.getDatabaseDialect(DbImplUtilCore.getDbms(element));
    return forUi ? DbImplUtil.createBuilderForUIExec(dialect, element) : DbImplUtil.createBuilderForExec(dialect);
  }
}
