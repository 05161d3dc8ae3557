package com.intellij.database;

import com.intellij.database.datagrid.DataAuditor;
import com.intellij.database.datagrid.DataConsumer;
import org.jetbrains.annotations.NotNull;

/**
 * Carries a producer's results to whoever listens.
 */
public final class DataBus {
  private DataBus() {
  }

  /** The side a producer writes to. */
  public interface Producing {
    @NotNull
    DataAuditor getDataAuditor();

    @NotNull
    DataConsumer getDataConsumer();
  }
}
