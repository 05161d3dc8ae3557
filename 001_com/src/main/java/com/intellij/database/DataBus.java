package com.intellij.database;

import com.intellij.database.datagrid.DataAuditor;
import com.intellij.database.datagrid.DataConsumer;
import com.intellij.database.datagrid.DataProducer;
import com.intellij.database.datagrid.DataRequest;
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

  /** The side listeners hear from, and send their requests through. */
  public interface Consuming {
    /** The part of the bus that carries the owner's requests only. */
    @NotNull
    Consuming filterFor(@NotNull DataRequest.Owner owner);

    void addAuditor(@NotNull DataAuditor auditor);

    @NotNull
    DataProducer getDataProducer();
  }
}
