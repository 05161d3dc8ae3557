/*
 * Keeps the project's current set of database data sources and announces each addition, removal or
 * change to subscribers of the storage topic. The constructor schedules an initial sync with the
 * given list and registers a teardown that detaches every remaining source when the project is
 * disposed. resetElementMap compares an incoming list with the tracked set and calls the attach,
 * detach or update helper for each source, and each helper publishes the matching event.
 */
package com.intellij.database.psi;

import com.intellij.database.model.DatabaseSystem;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.UserDataHolder;
import com.intellij.ui.GuiUtils;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public abstract class BasicDbPsiManager<T extends DatabaseSystem> extends DbPsiManagerSpi {
  @NotNull private final Set<T> myDataSources;
  @NotNull protected final Project myProject;
  @NotNull private final Listener myPublisher;

  protected BasicDbPsiManager(@NotNull Project project, @NotNull List<? extends T> sources) {
    myProject = project;
    // Synchronized wrapper over an insertion-ordered set, so getDataSources lists sources in the
    // order they were attached.
    myDataSources = Collections.synchronizedSet(ContainerUtil.newLinkedHashSet());
    myPublisher = myProject.getMessageBus().syncPublisher(TOPIC);

    if (!sources.isEmpty()) {
      // Runs directly when already on the UI thread and is queued otherwise; the project's
      // disposed condition lets a queued sync be dropped once the project is gone.
      GuiUtils.invokeLaterIfNeeded(() -> resetElementMap(sources), ModalityState.defaultModalityState(), myProject.getDisposed());
    }
    Disposer.register(myProject, this::detachAll);
  }

  /**
   * Detaches first, then attaches or updates; for example, tracked {A, B} and incoming {B, C} give
   * A removed, B changed and C added.
   */
  protected void resetElementMap(@NotNull List<? extends T> sources) {
    Set<T> oldSources = new HashSet<>(myDataSources);
    Set<T> newSources = new HashSet<>(sources);

    for (T source : oldSources) {
      if (!newSources.contains(source)) detachDataSource(source);
    }
    for (T source : newSources) {
      if (!myDataSources.contains(source)) attachDataSource(source);
      else updateDataSource(source);
    }
  }

  protected void updateDataSource(T source) {
    myPublisher.dataSourceChanged(this, source);
  }

  protected void attachDataSource(@NotNull T source) {
    myDataSources.add(source);
    myPublisher.dataSourceAdded(this, source);
  }

  protected void detachDataSource(@NotNull T source) {
    // Publishes only when the source was actually tracked, so detaching twice fires a single
    // removal event.
    if (myDataSources.remove(source)) {
      myPublisher.dataSourceRemoved(this, source);
    }
  }

  private void detachAll() {
    if (myDataSources.isEmpty()) return;
    // Iterates over a copy because detachDataSource removes entries from the live set.
    Collection<T> sources = new ArrayList<>(myDataSources);
    for (T source : sources) {
      detachDataSource(source);
    }
  }

  @Override
  public List<T> getDataSources() {
    // Returns a snapshot, so callers cannot alter the tracked set through it.
    return new ArrayList<>(myDataSources);
  }

  @Override
  public boolean isDataSourceElementValid(@NotNull DatabaseSystem element) {
    return myDataSources.contains(element);
  }

  @Override
  public void setupUserData(@NotNull DatabaseSystem element, final @NotNull UserDataHolder userData) {
  }

  public abstract void addDataSource(@NotNull T source);
}
