// Stand-in for the data types subsystem: how values of a database are formatted in predicates.
package com.intellij.database.data.types;

import com.intellij.database.Dbms;
import com.intellij.database.extractors.ObjectFormatter;

public final class PredicatesHelperKt {
  private PredicatesHelperKt() {
  }

  public interface PredicatesHelper {
    ObjectFormatter.Mode getMode();
  }

  public static PredicatesHelper predicatesHelper(Dbms dbms) {
    return () -> ObjectFormatter.Mode.SQL_SCRIPT;
  }
}
