package com.intellij.database;

import com.intellij.database.datagrid.DataAuditor;
import com.intellij.database.datagrid.DataConsumer;
import com.intellij.database.datagrid.DataProducer;
import com.intellij.database.datagrid.DataRequest;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.Key;
import org.jetbrains.annotations.NotNull;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Carries a producer's results to whoever listens.
 */
public final class DataBus {
  private static final Key<List<DataAuditor>> ROOT_AUDITORS = Key.create("DataBus.ROOT_AUDITORS");

  private DataBus() {
  }

  /** Adds an auditor that hears the requests of every producer of the project, until the disposable goes. */
  public static void addRootAuditor(@NotNull Project project, @NotNull DataAuditor auditor, @NotNull Disposable parent) {
    List<DataAuditor> auditors;
    synchronized (ROOT_AUDITORS) {
      auditors = project.getUserData(ROOT_AUDITORS);
      if (auditors == null) project.putUserData(ROOT_AUDITORS, auditors = new CopyOnWriteArrayList<>());
    }
    auditors.add(auditor);
    List<DataAuditor> registered = auditors;
    Disposer.register(parent, () -> registered.remove(auditor));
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

    void addConsumer(@NotNull DataConsumer consumer);

    @NotNull
    DataProducer getDataProducer();
  }
}
