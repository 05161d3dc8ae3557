package com.intellij.database.run.audit;

import com.intellij.openapi.util.Key;

public class MeasuringDataAuditor {
  /** Set on a request context whose completion is not to be reported. */
  public static final Key<Boolean> SILENT_KEY = Key.create("MeasuringDataAuditor.SILENT");
}
