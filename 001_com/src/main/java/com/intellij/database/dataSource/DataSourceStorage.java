/*
 * Keeps the in-memory list of data sources for the application or for one project, persists their
 * configuration through a component state element and their database models as one XML file per
 * data source, and reports changes on a message bus topic. A project storage is created with the
 * application storage as its parent, so lookups, modification counts and the initialization
 * promise combine both levels, and global data sources are routed to the parent. Loading runs in
 * two phases: readState parses configuration synchronously and marks each source as loading, then
 * a background task reads each model file, migrates legacy storage and clears the loading flag on
 * the UI thread. Outside unit-test mode a saving listener subscribed to the topic writes a
 * source's model file on a pooled thread whenever it is added or changed, serialized per data
 * source id through myLocks.
 */
package com.intellij.database.dataSource;

import com.google.common.util.concurrent.Atomics;
import com.intellij.database.DatabaseBundle;
import com.intellij.database.dataSource.srcStorage.DbSrcModelStorage;
import com.intellij.database.dataSource.srcStorage.DbSrcValidator;
import com.intellij.database.dataSource.srcStorage.backend.DbSrcStorageManager;
import com.intellij.database.model.DasModel;
import com.intellij.database.model.DataSourceSnapshotManager;
import com.intellij.database.model.ModelFactory;
import com.intellij.database.model.serialization.ModelSerializerKt;
import com.intellij.database.util.AsyncTask;
import com.intellij.database.util.DasUtil;
import com.intellij.database.util.DbImplUtil;
import com.intellij.database.util.DbUIUtil;
import com.intellij.database.util.DbUtil;
import com.intellij.database.util.ErrorHandler;
import com.intellij.database.util.LoaderContext;
import com.intellij.database.util.TreePattern;
import com.intellij.notification.Notification;
import com.intellij.notification.NotificationListener;
import com.intellij.notification.NotificationType;
import com.intellij.notification.Notifications;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.application.AppUIExecutor;
import com.intellij.openapi.application.Application;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.application.PathManager;
import com.intellij.openapi.application.TransactionGuard;
import com.intellij.openapi.components.ComponentManager;
import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.components.State;
import com.intellij.openapi.components.Storage;
import com.intellij.openapi.components.StorageScheme;
import com.intellij.openapi.components.impl.stores.IProjectStore;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.fileEditor.impl.NonProjectFileWritingAccessProvider;
import com.intellij.openapi.progress.EmptyProgressIndicator;
import com.intellij.openapi.progress.ProcessCanceledException;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.startup.StartupManager;
import com.intellij.openapi.util.Comparing;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.util.Couple;
import com.intellij.openapi.util.SimpleModificationTracker;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.io.FileUtilRt;
import com.intellij.openapi.util.registry.Registry;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.ReadonlyStatusHandler;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.project.ProjectKt;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.ui.GuiUtils;
import com.intellij.util.Consumer;
import com.intellij.util.ExceptionUtil;
import com.intellij.util.FileContentUtil;
import com.intellij.util.Function;
import com.intellij.util.PairConsumer;
import com.intellij.util.PathUtil;
import com.intellij.util.ThrowableConsumer;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.containers.FactoryMap;
import com.intellij.util.containers.JBIterable;
import com.intellij.util.io.PreemptiveSafeFileOutputStream;
import com.intellij.util.io.SafeFileOutputStream;
import com.intellij.util.messages.MessageBus;
import com.intellij.util.messages.Topic;
import com.intellij.util.ui.UIUtil;
import com.intellij.util.xml.NanoXmlUtil;
import com.thoughtworks.xstream.XStreamException;
import com.thoughtworks.xstream.converters.ConversionException;
import com.thoughtworks.xstream.converters.ErrorWriter;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;
import com.thoughtworks.xstream.io.ReaderWrapper;
import com.thoughtworks.xstream.io.json.AbstractJsonWriter;
import com.thoughtworks.xstream.io.json.JettisonMappedXmlDriver;
import com.thoughtworks.xstream.io.json.JsonWriter;
import com.thoughtworks.xstream.io.xml.JDomReader;
import com.thoughtworks.xstream.io.xml.JDomWriter;
import com.thoughtworks.xstream.io.xml.PrettyPrintWriter;
import com.thoughtworks.xstream.io.xml.XppReader;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.EventListener;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.swing.event.HyperlinkEvent;

import org.jdom.Element;
import org.jdom.JDOMInterner;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.SystemIndependent;
import org.jetbrains.concurrency.AsyncPromise;
import org.jetbrains.concurrency.Promise;
import org.jetbrains.concurrency.Promises;
import org.xmlpull.mxp1.MXParser;

/**
 * Extends SimpleModificationTracker so that each add, remove, change or reload bumps a counter
 * that callers can poll; getModificationCount adds the parent's counter, so a project storage also
 * reports a change when the application storage changes.
 */
public class DataSourceStorage extends SimpleModificationTracker implements Disposable {
  private static final Logger LOG = Logger.getInstance(DataSourceStorage.class);
  /**
   * With TO_CHILDREN broadcasting, events published on the application bus are also delivered to
   * subscribers on child (project) buses, which is why the saving listener checks that a source
   * belongs to its own storage.
   */
  public static final Topic<Listener> TOPIC = Topic.create("DATA_SOURCE_STORAGE", Listener.class, Topic.BroadcastDirection.TO_CHILDREN);

  /**
   * A null argument to dataSourceChanged means the whole set changed at once (after readState,
   * after mappings are applied, or after loadTestsStorage) rather than one source.
   */
  public interface Listener extends EventListener {
    default void dataSourceAdded(@NotNull LocalDataSource dataSource) { }
    default void dataSourceRemoved(@NotNull LocalDataSource dataSource) { }
    default void dataSourceChanged(@Nullable LocalDataSource dataSource) { }
  }

  /**
   * Returns the application-level storage, which has no parent and holds the global data sources.
   */
  public static DataSourceStorage getStorage() {
    return ServiceManager.getService(App.class);
  }

  /**
   * Returns the storage of the given project; its parent is the application storage, so its
   * combined views include global data sources.
   */
  public static DataSourceStorage getProjectStorage(Project project) {
    return ServiceManager.getService(project, Prj.class);
  }

  public static final String MULTIFILE_MODEL = "multifile-model";
  /**
   * True when models live in one file per data source; readState takes it from the state
   * attribute, and loadModels treats a false value plus an existing legacy storage file as a
   * request to migrate.
   */
  private boolean myMultiFileModel = true;

  @NonNls static final String STORAGE_ENTRY_NAME = "dataSources";
  @NonNls static final String STATE_FILE = "dataSources.xml";
  @NonNls static final String APP_STORAGE_FILE = "dataSources.ids";
  @NonNls static final String COMPONENT_NAME = "dataSourceStorage";

  @NonNls static final String COMPRESSED_ATTR_NAME = "compressed";
  @NonNls static final String FORMAT_ATTR_NAME = "format";

  /**
   * Null for the application storage, which is why "isGlobal" is computed in several places as
   * myParentStorage == null.
   */
  @Nullable
  private final DataSourceStorage myParentStorage;

  /**
   * A lock-free copy-on-write list, so pooled threads, the UI thread and the saving listener can
   * iterate it while readState replaces its contents.
   */
  @NotNull private final List<LocalDataSource> myDataSources = ContainerUtil.createLockFreeCopyOnWriteList();
  @NotNull
  private final AtomicReference<Promise<Void>> myLoadedPromise = Atomics.newReference(Promises.resolvedPromise(null));

  /**
   * One monitor object per data source id, created on first request; toString returns the id so
   * the monitor is identifiable. All access is wrapped in synchronized (myLocks), and the saving
   * listener drops the entry when its source is removed.
   */
  private final Map<String, Object> myLocks = FactoryMap.create(key -> new Object() {
    @Override
    public String toString() {
      return key;
    }
  });

  /**
   * Serialization format used by writeToDisk; it is read from and written back to the state
   * element by readFormat and writeStateInner.
   */
  private Format myFormat = Format.XML;

  private final LocalDataSource.Listener myDataSourceListener;
  private final MessageBus myMessageBus;

  /**
   * The per-source listener bumps this storage's counter and republishes the change on the topic,
   * which in turn drives the saving listener; it does nothing once the bus is disposed, so changes
   * that arrive during shutdown are not published.
   */
  public DataSourceStorage(@Nullable DataSourceStorage parentStorage, @NotNull MessageBus messageBus) {
    myParentStorage = parentStorage;
    myMessageBus = messageBus;
    myDataSourceListener = dataSource -> {
      if (myMessageBus.isDisposed()) return;
      incModificationCount();
      myMessageBus.syncPublisher(TOPIC).dataSourceChanged(dataSource);
    };
  }

  /**
   * For a project storage the runnable waits for both the parent's and its own load promise; it
   * runs only when they succeed. The promises are captured now, but a promise replaced by a later
   * readState is chained to its successor in readStateHeavy, so earlier waiters still fire when
   * the newer load finishes.
   */
  public void doWhenInitialized(@NotNull Runnable runnable) {
    final Promise<?>promise = myParentStorage == null ? myLoadedPromise.get() : Promises.all(Arrays.asList(myParentStorage.myLoadedPromise.get(), myLoadedPromise.get()));
    promise.onSuccess(ignored -> runnable.run());
  }

  @SuppressWarnings("WeakerAccess")
  @NotNull
  public List<LocalDataSource> getOwnDataSources() {
    return myDataSources;
  }

  /**
   * The inner helpers below only change the list and attach or detach myDataSourceListener; they
   * publish no event and do not touch the modification count, leaving that to their callers.
   */
  private void addDataSourcesInner(@NotNull Iterable<LocalDataSource> dataSources) {
    for (LocalDataSource dataSource : dataSources) {
      addDataSourceInner(dataSource);
    }
  }

  private void addDataSourceInner(@NotNull LocalDataSource dataSource) {
    myDataSources.add(dataSource);
    dataSource.addListener(myDataSourceListener);
  }

  private boolean removeDataSourceInner(@NotNull LocalDataSource dataSource) {
    final boolean removed = myDataSources.remove(dataSource);
    if (removed) dataSource.removeListener(myDataSourceListener);
    return removed;
  }

  private void removeAllDataSources() {
    // Iterates over a copy taken before removal, so each source present at the start is detached
    // from the listener exactly once.
    Collection<LocalDataSource> existentDataSources = new ArrayList<>(myDataSources);
    for (LocalDataSource dataSource : existentDataSources) {
      removeDataSourceInner(dataSource);
    }
  }

  /** @return {@link LocalDataSource} list containing project and app-level data sources */
  @NotNull
  public List<LocalDataSource> getDataSources() {
    return getDataSourcesImpl().toList();
  }

  @NotNull
  public JBIterable<LocalDataSource> getDataSourcesImpl() {
    return JBIterable.from(myDataSources).append(myParentStorage == null ? null : myParentStorage.myDataSources);
  }

  /**
   * Adding enforces three rules in order: a duplicate id anywhere in the combined list is logged
   * as an error and nothing is added; a source without a driver is refused outside unit-test mode;
   * and a global source given to a project storage is forwarded to the parent. Only the last
   * branch stores the source and publishes dataSourceAdded, which also triggers saving.
   */
  public void addDataSource(LocalDataSource dataSource) {
    LocalDataSource existing = getDataSourceById(dataSource.getUniqueId());
    if (existing != null) {
      LOG.error(String.format("Unable to add %s datasource '%s' (%s@%d): '%s' (%s@%d) has the same id: %s",
                              myParentStorage == null ? "global" : "project", dataSource.getName(), dataSource.getClass().getSimpleName(), dataSource.hashCode(),
                              existing.getName(), existing.getClass().getSimpleName(), existing.hashCode(),
                              dataSource.getUniqueId()));
    }
    else if (dataSource.getDatabaseDriver() == null && ApplicationManager.getApplication() != null &&
             !ApplicationManager.getApplication().isUnitTestMode()) {
      LOG.error(String.format("Unable to add %s datasource '%s' (%s@%d): driver is not configured",
                              myParentStorage == null ? "global" : "project", dataSource.getName(), dataSource.getClass().getSimpleName(), dataSource.hashCode()));
    }
    else if (dataSource.isGlobal() && myParentStorage != null) {
      myParentStorage.addDataSource(dataSource);
    }
    else {
      addDataSourceInner(dataSource);
      incModificationCount();
      myMessageBus.syncPublisher(TOPIC).dataSourceAdded(dataSource);
    }
  }

  @Nullable
  public LocalDataSource getDataSourceById(String id) {
    // Linear search over the combined own-then-parent list; an id of null matches nothing and
    // yields null.
    return getDataSourcesByIdInner(id, getDataSources());
  }

  @Nullable
  private static <L extends AbstractDataSource> L getDataSourcesByIdInner(@Nullable String id, @NotNull Collection<? extends L> dataSources) {
    for (L dataSource : dataSources) {
      if (dataSource.getUniqueId().equals(id)) {
        return dataSource;
      }
    }
    return null;
  }

  /**
   * Tries this storage first and falls back to the parent, so only the storage that actually held
   * the source bumps its counter and publishes dataSourceRemoved; a source found in neither is
   * ignored.
   */
  public void removeDataSource(@NotNull LocalDataSource dataSource) {
    if (removeDataSourceInner(dataSource)) {
      incModificationCount();
      if (!myMessageBus.isDisposed()) {
        myMessageBus.syncPublisher(TOPIC).dataSourceRemoved(dataSource);
      }
    }
    else if (myParentStorage != null) {
      myParentStorage.removeDataSource(dataSource);
    }
  }

  /**
   * Moves a source to the right level when its global flag disagrees with where it lives. For
   * example, in a project storage a source flagged global but held here (true == true) is removed
   * and re-added, and addDataSource forwards it to the parent; a non-global source held only by
   * the parent (false == false) is removed from the parent through the fallback in
   * removeDataSource and added here. Otherwise an own source publishes a change, and a foreign one
   * is delegated to the parent.
   */
  public void updateDataSource(LocalDataSource dataSource) {
    dataSource.incModificationCount();
    boolean isMy = myDataSources.contains(dataSource);
    if (myParentStorage != null && dataSource.isGlobal() == isMy) {
      this.removeDataSource(dataSource);
      this.addDataSource(dataSource);
    }
    else if (isMy) {
      incModificationCount();
      myMessageBus.syncPublisher(TOPIC).dataSourceChanged(dataSource);
    }
    else if (myParentStorage != null) {
      myParentStorage.updateDataSource(dataSource);
    }
  }

  @Override
  public long getModificationCount() {
    // Sums this counter with the parent's, so a project-level tracker also changes when a global
    // source changes.
    if (myParentStorage != null) {
      return super.getModificationCount() + myParentStorage.getModificationCount();
    }
    return super.getModificationCount();
  }

  @Override
  public void dispose() {
  }

  /**
   * State of the application storage, written with a null project.
   */
  public Element getState() {
    Element element = new Element("dataSourceStorage");
    writeState(null, element);
    return element;
  }

  public void loadState(@NotNull Element state) {
    readState(null, state);
  }

  /**
   * Writes only the LOCAL_CONFIG part of each own source into a separate element and hands it to
   * DataSourceStorageLocal for the project (or the application when null), so local settings are
   * stored apart from the shared configuration.
   */
  public void writeLocalState(@Nullable Project project) {
    Element element = new Element("dataSourceStorageLocal");
    JDomWriter serializer = new JDomWriter(element);
    for (LocalDataSource dataSource : myDataSources) {
      dataSource.serialize(project, serializer, LocalDataSource.SaveMode.LOCAL_CONFIG);
    }
    DataSourceStorageLocal.getInstance(project).loadState(element);
  }

  /**
   * With no local element, each source with an empty user name has its password storage reset to
   * NO. Otherwise the local element is read with a locator that resolves uuids among the given
   * sources, so local settings are merged into the sources parsed from the shared configuration.
   */
  private static void readLocalState(@Nullable Element element,
                                     @Nullable Project project,
                                     boolean isGlobal,
                                     @NotNull Collection<LocalDataSource> dataSources,
                                     @Nullable Consumer<LocalDataSource> newDataSourcesConsumer) {
    if (element == null) {
      // reset local states from config only if there is no attached local storage
      for (LocalDataSource dataSource : dataSources) {
        if (StringUtil.isEmpty(dataSource.getUsername())) {
          dataSource.setPasswordStorage(LocalDataSource.Storage.NO);
        }
      }
    }
    else {
      readDataSources(new JDomReader(element), LocalDataSource.SaveMode.LOCAL_CONFIG, project, isGlobal,
                      uuid -> getDataSourcesByIdInner(uuid, dataSources),
                      newDataSourcesConsumer);
    }
  }

  /**
   * Order matters: the new pending promise is installed before the list is cleared so waiters
   * block until loading ends; the CONFIG pass uses a locator that always returns null so each
   * data-source element yields a new source; local state is then merged into those new sources;
   * drivers are resolved before the sources become visible; and the model loading is queued in the
   * background once the project is initialized. The default project is skipped entirely.
   */
  void readState(@Nullable Project project, @NotNull Element element) {
    if (project != null && project.isDefault()) return;
    myFormat = readFormat(element);
    myMultiFileModel = isMultiFileModel(element);

    AsyncPromise<Void> promise = new AsyncPromise<>();
    myLoadedPromise.set(promise);
    incModificationCount();
    // remove old listeners
    removeAllDataSources();

    boolean isGlobal = myParentStorage == null;
    DataSourceStorageLocal storageLocal = DataSourceStorageLocal.getInstance(project);
    Collection<LocalDataSource> newDataSources = new ArrayList<>();
    // An interned element is cloned before reading, so the reader works on a private copy.
    JDomReader domReader = new JDomReader(JDOMInterner.isInterned(element) ? element.clone() : element);
    readDataSources(domReader,
                    LocalDataSource.SaveMode.CONFIG,
                    project,
                    isGlobal,
                    uuid -> null,
                    newDataSources::add);
    readLocalState(storageLocal.getState(), project, isGlobal, newDataSources, newDataSources::add);

    // Sources are marked as loading before they are added, so the saving listener skips them until
    // their models arrive; the driver is configured when none resolved or when the source has its
    // own classpath.
    for (LocalDataSource dataSource : newDataSources) {
      dataSource.setLoading(true);
      dataSource.resolveDriver();
      if (dataSource.getDatabaseDriver() == null || !dataSource.getOwnClasspath().isEmpty()) {
        dataSource.ensureDriverConfigured();
      }
    }
    addDataSourcesInner(newDataSources);
    myMessageBus.syncPublisher(TOPIC).dataSourceChanged(null);

    // The application storage has no project of its own, so the background task borrows any open
    // project and fails with an AssertionError if there is none.
    Project anyProject = project != null ? project : DbImplUtil.getAnyProject();
    if (anyProject == null) {
      throw new AssertionError("Shall not be called until a project is opened");
    }
    // The task is created as not cancellable; readStateHeavy detects supersession and disposal
    // itself.
    final Task.Backgroundable task = new Task.Backgroundable(anyProject, DatabaseBundle.message("loading.data.sources"), false) {
      @Override
      public void run(@NotNull ProgressIndicator indicator) {
        readStateHeavy(project, promise);
      }
    };

    StartupManager.getInstance(anyProject).runWhenProjectIsInitialized(() -> task.queue());
  }

  /**
   * The consumer passed to loadModels aborts with ProcessCanceledException as soon as a newer
   * readState has replaced the promise, migrates each model, and sets it on the UI thread with the
   * default modality, expiring with the project or application. On cancellation a superseded
   * promise is chained to the current one and a current promise is rejected. The finally block
   * runs its follow-up work only for the current promise, so an outdated load leaves cleanup to
   * the newer one.
   */
  private void readStateHeavy(@Nullable Project project, @NotNull AsyncPromise<Void> promise) {
    Application application = ApplicationManager.getApplication();
    ComponentManager context = project == null ? application : project;
    ErrorHandler errorHandler = new ErrorHandler();
    try {
      if (context.getDisposed().value(null)) {
        throw new ProcessCanceledException();
      }
      loadModels(project, errorHandler, (dataSource, model) -> {
        if (promise != myLoadedPromise.get()) {
          throw new ProcessCanceledException();
        }
        migrateStorage(project, dataSource, model);

        GuiUtils.invokeLaterIfNeeded(
          () -> {
            dataSource.setModel(model);
            dataSource.setLoading(false);
          }, ModalityState.defaultModalityState(), context.getDisposed());
      });
    }
    catch (ProcessCanceledException ex) {
      if (promise != myLoadedPromise.get()) {
        myLoadedPromise.get().processed(promise);
      }
      else {
        promise.setError(ex);
      }
    }
    finally {
      Runnable runnable = () -> {
        // Sources whose models never arrived still have the loading flag set; they receive the
        // shared empty model so saving resumes, and they are collected for the refresh link in the
        // error notification.
        final List<LocalDataSource> unsuccessful = new ArrayList<>();
        for (LocalDataSource dataSource : myDataSources) {
          if (dataSource.isLoading()) {
            dataSource.setModel(DasUtil.emptyModel());
            dataSource.setLoading(false);
            unsuccessful.add(dataSource);
          }
        }
        // apply mappings, even if we failed to load model
        ApplicationManager.getApplication().executeOnPooledThread(() -> {
          if (project != null && project.isDisposed()) return;
          final Project anyProject = project != null ? project : DbImplUtil.getAnyProject();
          if (anyProject == null) return;
          ProgressManager.getInstance().executeProcessUnderProgress(() -> {
            for (LocalDataSource dataSource : myDataSources) {
              AsyncTask<DataSourceSyncManager.SyncResult> task = DataSourceUiUtil.applyMappings(anyProject, dataSource);
              if (task == null) continue;
              try {
                // Each mapping task gets at most five seconds; a timeout or any other failure is
                // ignored so one source cannot block the rest, while an interruption stops the
                // remaining sources.
                task.handle().toFuture().get(5, TimeUnit.SECONDS);
              }
              catch (InterruptedException ignored) {
                break;
              }
              catch (Throwable ignored) {
              }
            }
          }, new EmptyProgressIndicator());
          myMessageBus.syncPublisher(TOPIC).dataSourceChanged(null);
        });
        // The promise is resolved only after loading flags are cleared, so doWhenInitialized
        // callbacks see every source with a model; opened files are then reparsed against the new
        // models.
        promise.setResult(null);
        FileContentUtil.reparseOpenedFiles();
        String summary = errorHandler.getSummary();
        if (StringUtil.isNotEmpty(summary)) {
          // Clicking the "sync" link starts an auto-sync with a full load for each source that
          // ended with an empty model.
          String title = (project == null ? "Global" : "Project") + " Data Sources: <a href=\"sync\">refresh</a> required";
          Notification notification = new Notification("System Messages", title, summary, NotificationType.ERROR, new NotificationListener.Adapter() {
            @Override
            protected void hyperlinkActivated(@NotNull Notification notification, @NotNull HyperlinkEvent e) {
              Project anyProject = project != null ? project : DbImplUtil.getAnyProject();
              if (anyProject == null) return;
              for (LocalDataSource source : unsuccessful) {
                DataSourceUiUtil.performAutoSyncTask(LoaderContext.loadAll(anyProject, source));
              }
            }
          });
          notification.notify(project);
        }
      };
      if (promise == myLoadedPromise.get()) {
        AppUIExecutor.onUiThread().expireWith(context).submit(runnable);
        // Source validation runs only when DbSrcValidator is enabled and only for a project
        // storage, since project is required to be non-null here.
        if (DbSrcValidator.isEnabled()) {
          Project p = project == null ? DbImplUtil.getAnyProject() : project;
          if (project != null) {
            validateModels(p, myDataSources);
          }
        }
      }
    }
  }

  /**
   * Converts a source's model into the storage format of DbSrcStorageManager once per data source
   * id; ids already stored in the new format are left alone.
   */
  private static void migrateStorage(Project project, LocalDataSource source, DasModel model) {
    DbSrcStorageManager storageManager = DbSrcStorageManager.getInstance(project);
    String dataSourceId = source.getUniqueId();
    if (!storageManager.isStoredInNewFormat(dataSourceId)) {
      storageManager.migrate(dataSourceId, model);
    }
  }

  /**
   * The validator returns a pair of lists: sources in the second list are offered for
   * introspection and sources in the first have their sources regenerated. Disposal is checked
   * again after collect, because the project may have been closed while it ran.
   */
  private static void validateModels(@NotNull Project project, @NotNull List<LocalDataSource> dataSources) {
    if (project.isDisposed()) return;
    Couple<List<LocalDataSource>> result = new DbSrcValidator().collect(project, dataSources);
    if (project.isDisposed() || result.first.isEmpty() && result.second.isEmpty()) return;
    if (!result.second.isEmpty()) {
      DbSrcValidator.suggestIntrospecting(project, result.second);
    }
    if (!result.first.isEmpty()) {
      DbSrcValidator.regenerateSources(project, result.first);
    }
  }

  /**
   * Only the exact value "true" counts; a missing attribute means single-file, which lets
   * loadModels migrate a legacy storage file if one exists.
   */
  private static boolean isMultiFileModel(Element element) {
    return "true".equals(element.getAttributeValue(MULTIFILE_MODEL));
  }

  /**
   * Works on a snapshot of own sources. When migrating, the legacy storage file is read in SCHEMA
   * mode and merged into existing sources by uuid; then each source is read from its model file. A
   * source missing there is written out if the legacy file gave it a non-empty model, or, when not
   * migrating, looked up in the old project-named directory and rewritten to the new place.
   * Anything still not loaded gets the empty model. Any failure returns false before old files are
   * cleaned up, so nothing is deleted when data may be lost.
   */
  private boolean loadModels(@Nullable Project project,
                             @NotNull ErrorHandler errorHandler,
                             @NotNull PairConsumer<LocalDataSource, DasModel> consumer) {
    if (project != null && project.isDisposed()) return false;
    List<LocalDataSource> newDataSources = new ArrayList<>(myDataSources);

    String path = getStoragePath(project);
    boolean migrating = !myMultiFileModel && FileUtil.exists(path);

    // From here on the storage counts as multi-file, so the next writeStateInner records the
    // attribute and migration is attempted only once.
    myMultiFileModel = true;

    // read legacy model
    boolean failed = migrating && null == loadFromDisk(project, path, LocalDataSource.SaveMode.SCHEMA, errorHandler);

    for (LocalDataSource source : newDataSources) {
      try {
        boolean loaded = readModel(project, source, false, consumer);
        if (!loaded) {
          // Compared by identity with the shared empty model instance: a different model means the
          // legacy file supplied content for this source.
          if (migrating && source.getModel() != DasUtil.emptyModel()) {
            // need to write partial model (schemas)
            failed |= !writeModel(project, source);
          }
          else if (!migrating) {
            loaded = readModel(project, source, true, consumer);
            if (loaded) {
              // migrated to new location
              failed |= !writeModel(project, source);
            }
          }
        }
        if (!loaded) {
          consumer.consume(source, DasUtil.emptyModel());
        }
      }
      catch (ProcessCanceledException e) {
        throw e;
      }
      catch (Exception e) {
        failed = true;
        String file = getModelPath(project, source, false);
        if (file != null) {
          processCorruption(new File(file), e);
        }
        errorHandler.addError(e.getMessage(), e);
      }
    }
    if (failed) return false;

    final Application app = ApplicationManager.getApplication();
    Condition<?> expired = project == null ? app.getDisposed() : project.getDisposed();
    // Cleanup touches the VFS, so it runs in a write action on the UI thread and is dropped if the
    // project or application is disposed first.
    app.invokeLater(() -> app.runWriteAction((Runnable)() -> cleanupOldFiles(project, newDataSources)), ModalityState.NON_MODAL, expired);
    app.executeOnPooledThread(() -> DbSrcValidator.checkOutdatedFiles(project));

    incModificationCount();
    return true;
  }

  @SuppressWarnings("UnsafeVfsRecursion")
  private void cleanupOldFiles(@Nullable Project project, @NotNull List<LocalDataSource> newDataSources) {
    String dir = getStorageDir(project);
    LocalFileSystem lfs = LocalFileSystem.getInstance();
    VirtualFile root = dir != null ? lfs.refreshAndFindFileByPath(dir) : null;
    if (root == null) return;

    Set<VirtualFile> toKeep = new HashSet<>();
    Set<String> uids = new HashSet<>();
    for (LocalDataSource source : newDataSources) {
      uids.add(source.getUniqueId());
      if (source.getModel() == DasUtil.emptyModel()) continue;
      String path = getModelPath(project, source, false);
      ContainerUtil.addIfNotNull(toKeep, path == null ? null : lfs.findFileByPath(path));
    }
    // Matches 8-4-4-4-12 groups of hex digits, the shape of a data source uuid, with an optional
    // ".xml" suffix.
    Pattern filePattern = Pattern.compile("\\p{XDigit}{8}(?:-\\p{XDigit}{4}){3}-\\p{XDigit}{12}(?:\\.xml)?");
    Condition<VirtualFile> keep =
      f -> toKeep.contains(f) || uids.stream().anyMatch(uid -> f.getName().startsWith(uid));
    for (VirtualFile file : root.getChildren()) {
      if (filePattern.matcher(file.getName()).matches() && !keep.value(file)) {
        try {
          file.delete(this);
        }
        catch (IOException e) {
          LOG.warn(e);
        }
      }
    }
  }

  /**
   * The format attribute is matched case-insensitively against the enum names: "compressed_json"
   * gives COMPRESSED_JSON, while an unknown value gives XML. Without that attribute the older
   * boolean "compressed" attribute chooses between COMPRESSED_XML and XML.
   */
  @NotNull
  private static Format readFormat(@NotNull Element element) {
    // forward-compatible format support
    String formatAttr = element.getAttributeValue(FORMAT_ATTR_NAME);
    if (formatAttr != null) {
      Format format;
      try {
        format = Format.valueOf(StringUtil.toUpperCase(formatAttr));
      }
      catch (IllegalArgumentException e) {
        // unknown format
        format = Format.XML;
      }
      return format;
    }
    String oldCompressedAttr = element.getAttributeValue(COMPRESSED_ATTR_NAME); // compatibility
    return Boolean.parseBoolean(oldCompressedAttr) ? Format.COMPRESSED_XML : Format.XML;
  }

  /**
   * The default project never writes state, mirroring readState.
   */
  void writeState(Project project, Element element) {
    if (project != null && project.isDefault()) return;
    writeStateInner(project, element);
  }

  @Nullable
  public static @SystemIndependent String getStoragePath(@Nullable Project project) {
    if (project == null) {
      return FileUtil.toSystemIndependentName(PathManager.getOptionsPath() + File.separator + APP_STORAGE_FILE);
    }
    else if (!project.isDisposed()) {
      if (ProjectKt.isDirectoryBased(project)) {
        String ideaFolder = ProjectKt.getStateStore(project).getDirectoryStorePath();
        return ideaFolder == null ? null : ideaFolder + '/' + APP_STORAGE_FILE;
      }
      else {
        String projectFilePath = project.getProjectFilePath();
        return projectFilePath == null
               ? null
               : FileUtilRt.getNameWithoutExtension(projectFilePath) + "." + FileUtil.getExtension(APP_STORAGE_FILE);
      }
    }
    return null;
  }

  @Nullable
  public static String getStorageDir(@Nullable Project project) {
    String path = getStoragePath(project);
    if (project != null && !project.isDisposed() && path != null) {

      IProjectStore projectStore = ProjectKt.getStateStore(project);
      if (projectStore.getStorageScheme() == StorageScheme.DEFAULT) {
        return PathUtil.getParentPath(path) + "/.ideaDataSources";
      }
    }
    return path == null ? null : PathUtil.getParentPath(path) + "/" + STORAGE_ENTRY_NAME;
  }

  /**
   * Returns false without writing when the project is default or disposed, the path is unknown, or
   * the file cannot be made writable. A model with no roots deletes any existing file instead of
   * writing an empty one. The write itself holds the per-id lock, so two pooled saves of the same
   * source cannot interleave.
   */
  public boolean writeModel(@Nullable Project project, @NotNull LocalDataSource dataSource) throws IOException {
    if (project != null && (project.isDefault() || project.isDisposed())) return false;
    String path = getModelPath(project, dataSource, false);
    if (path == null) return false;

    if (isReadonly(project, path)) {
      LOG.warn("Unable to save model. File is readonly: " + path);
      return false;
    }
    if (project != null && project.isDisposed()) return false;

    final File file = new File(path);
    FileUtil.createParentDirs(file);
    DasModel model = dataSource.getModel();
    if (model.getModelRoots().isEmpty()) {
      FileUtil.delete(file);
      return false;
    }

    synchronized (lock(dataSource)) {
      return writeModel(file, dataSource);
    }
  }

  private static boolean writeModel(@NotNull File file, @NotNull LocalDataSource dataSource) throws IOException {
    String name = dataSource.getName();
    DasModel model = dataSource.getModel();
    TreePattern scope = dataSource.getIntrospectionScope();
    writeModel(file, model, name, scope);
    return true;
  }

  /**
   * Writes an XML header and a "dataSource" root carrying the name, with the model serialized
   * inside it, limited by the introspection scope; readModel later searches that root's children
   * for the "database-model" node.
   */
  public static void writeModel(@NotNull final File file, DasModel model, String name, TreePattern scope) throws IOException {
    writeHugeFileSafe(file, out->{
      PrintWriter printWriter = new PrintWriter(new OutputStreamWriter(out, StandardCharsets.UTF_8));
      printWriter.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
      HierarchicalStreamWriter writer = new PrettyPrintWriter(printWriter);
      writer.startNode("dataSource");
      writer.addAttribute("name", name);
      ModelSerializerKt.serialize(model, writer, scope);
      writer.endNode();
      writer.close();
    });
  }

  /**
   * A negative "database.storage.output.buffer" registry value selects an unbuffered
   * SafeFileOutputStream; any other value selects a PreemptiveSafeFileOutputStream behind a buffer
   * of that size. On any Throwable the underlying safe stream is aborted, discarding what was
   * written, and the error is rethrown.
   */
  private static void writeHugeFileSafe(@NotNull File file, @NotNull ThrowableConsumer<OutputStream, IOException> consumer) throws IOException {
    int bufferSize = Registry.intValue("database.storage.output.buffer");
    OutputStream fos = bufferSize < 0 ? new SafeFileOutputStream(file) : new PreemptiveSafeFileOutputStream(file.toPath());
    try (OutputStream stream = bufferSize < 0 ? fos : new BufferedOutputStream(fos, bufferSize)) {
      consumer.consume(stream);
    } catch (Throwable t) {
      if (fos instanceof PreemptiveSafeFileOutputStream) ((PreemptiveSafeFileOutputStream)fos).abort();
      else ((SafeFileOutputStream)fos).abort();
      throw t;
    }
  }

  /**
   * Only applies to a project and a file already known to the VFS; the check runs on the UI thread
   * and waits, because ensureFilesWritable may interact with the user, and non-project-file write
   * checks are disabled meanwhile. The result leaves the lambda through a one-element array.
   */
  private static boolean isReadonly(@Nullable Project project, @NotNull String path) {
    VirtualFile virtualFile = project == null ? null : VirtualFileManager.getInstance().findFileByUrl(VfsUtilCore.pathToUrl(path));
    if (virtualFile == null) return false;
    boolean[] readOnly = new boolean[1];
    UIUtil.invokeAndWaitIfNeeded(
      (Runnable)
        () -> NonProjectFileWritingAccessProvider.disableChecksDuring(
          () -> readOnly[0] = !project.isDisposed() && !ReadonlyStatusHandler.ensureFilesWritable(project, virtualFile))
    );
    return readOnly[0];
  }

  /**
   * With oldMistakenFile set the path points into the old project-named directory. Returns false
   * when the path is unknown, the file is absent or it has no "database-model" node; the consumer
   * is called only when a model was read.
   */
  public boolean readModel(@Nullable Project project,
                           @NotNull LocalDataSource dataSource,
                           boolean oldMistakenFile,
                           @NotNull PairConsumer<LocalDataSource, DasModel> consumer) throws IOException {
    if (project != null && project.isDefault()) return false;
    String path = getModelPath(project, dataSource, oldMistakenFile);
    File file = path == null ? null : new File(path);

    if (file != null && file.exists()) {
      ModelFactory modelFactory = DbSrcModelStorage.createFactory(project, dataSource);
      DasModel model = readModel(modelFactory, file, dataSource.getName());
      if (model == null) return false;
      consumer.consume(dataSource, model);
      return true;
    }
    return false;
  }

  @Nullable
  public static DasModel readModel(@NotNull ModelFactory modelFactory, @NotNull File file, @Nullable String dataSourceName) throws IOException {
    final HierarchicalStreamReader reader = new XppReader(
      new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8),
      new MXParser());
    try {
      while (reader.hasMoreChildren()) {
        reader.moveDown();
        if ("database-model".equals(reader.getNodeName())) {
          return ModelSerializerKt.deserialize(reader, modelFactory, dataSourceName);
        }
        else {
          reader.moveUp();
        }
      }
    }
    finally {
      reader.close();
    }
    return null;
  }

  @Nullable
  protected String getModelPath(@Nullable Project project, @NotNull LocalDataSource dataSource, boolean oldMistakenPlace) {
    String dir = getStorageDir(project);
    if (dir != null && project != null && oldMistakenPlace) {
      dir = PathUtil.getParentPath(dir) + "/" + project.getName();
    }
    return dir == null ? null : dir + "/" + dataSource.getUniqueId() + ".xml";
  }

  public Element getStateInner(@Nullable Project project) {
    Element element = new Element("dataSourceStorage");
    writeStateInner(project, element);
    return element;
  }

  /**
   * The format and multi-file attributes are written only when there are sources or a non-default
   * format, so an empty XML storage produces a bare element. Local state is written even when the
   * list is empty, which replaces any earlier local state with an empty one.
   */
  private void writeStateInner(Project project, Element element) {
    boolean notEmpty = !myDataSources.isEmpty();
    if (notEmpty || myFormat != Format.XML) {
      element.setAttribute(FORMAT_ATTR_NAME, StringUtil.toLowerCase(myFormat.name()));
      if (myMultiFileModel) {
        element.setAttribute(MULTIFILE_MODEL, "true");
      }
    }
    if (notEmpty) {
      JDomWriter serializer = new JDomWriter(element);
      for (LocalDataSource dataSource : myDataSources) {
        dataSource.serialize(project, serializer, LocalDataSource.SaveMode.CONFIG);
      }
    }
    writeLocalState(project);
  }

  /**
   * Steps through each child element, but only "data-source" elements are read. An existing source
   * is found by uuid through the locator; without one, only a mode that includes configuration may
   * create a new source, and a "source" attribute other than LOCAL is warned about and skipped (a
   * missing attribute counts as local). The consumer receives only newly created sources. moveUp
   * runs for each child, including skipped ones, to keep the reader positioned.
   */
  private static void readDataSources(@NotNull final HierarchicalStreamReader xmlReader,
                                      @NotNull LocalDataSource.SaveMode mode,
                                      @Nullable Project project,
                                      boolean isGlobal,
                                      @NotNull Function<String, LocalDataSource> dataSourceLocator,
                                      @Nullable Consumer<LocalDataSource> newDataSourcesConsumer) {
    while (xmlReader.hasMoreChildren()) {
      xmlReader.moveDown();
      String source = xmlReader.getAttribute("source");
      if ("data-source".equals(xmlReader.getNodeName())) {
        String uuid = xmlReader.getAttribute("uuid");
        LocalDataSource existingDataSource = uuid == null ? null : dataSourceLocator.fun(uuid);
        // without an existing data source only modes including config may create new ones
        if (existingDataSource != null || mode.includeConfig()) {
          LocalDataSource dataSource;
          if (existingDataSource != null) {
            dataSource = existingDataSource;
          }
          else if (source != null && !"LOCAL".equals(source)) {
            LOG.warn("Unsupported source: " + source);
            dataSource = null;
          }
          else {
            dataSource = new LocalDataSource();
          }
          if (dataSource != null) {
            dataSource.deserialize(project, xmlReader, mode);
            dataSource.setGlobal(isGlobal);
            if (existingDataSource != dataSource && newDataSourcesConsumer != null) {
              newDataSourcesConsumer.consume(dataSource);
            }
          }
        }
      }
      xmlReader.moveUp();
    }
  }

  /**
   * An empty list deletes the file and reports success. Compressed formats wrap the safe stream in
   * a zip holding one entry, "dataSources.xml" or "dataSources.json", which loadFromDisk looks for
   * by the same names. Errors are logged, shown as a notification, and reported as false.
   */
  public boolean writeToDisk(@Nullable Project project, @NotNull String storagePath, LocalDataSource.SaveMode mode) {
    File original = new File(PathUtil.toPresentableUrl(storagePath));
    if (myDataSources.isEmpty()) {
      FileUtil.delete(original);
      return true;
    }
    if (!original.exists()) FileUtil.createParentDirs(original);
    HierarchicalStreamWriter serializer = null;
    String errorMessage = null;
    try {
      final SafeFileOutputStream safeStream = new SafeFileOutputStream(original);
      final boolean compressed = myFormat == Format.COMPRESSED_XML || myFormat == Format.COMPRESSED_JSON;
      final boolean isXml = myFormat == Format.XML || myFormat == Format.COMPRESSED_XML;
      OutputStream os = compressed ? new ZipOutputStream(safeStream) : safeStream;
      if (os instanceof ZipOutputStream) {
        ((ZipOutputStream)os).putNextEntry(new ZipEntry(STORAGE_ENTRY_NAME + (isXml ? ".xml" : ".json")));
      }
      PrintWriter printWriter = new PrintWriter(new OutputStreamWriter(os, StandardCharsets.UTF_8));
      if (isXml) {
        serializer = new PrettyPrintWriter(printWriter);
        printWriter.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
      }
      else {
        // Overriding addValue forces each JSON value to be written as a string, with two-space
        // indentation and newline line breaks.
        serializer = new JsonWriter(printWriter, new JsonWriter.Format(new char[]{' '}, new char[]{'\n'}, 2)) {
          @Override
          protected void addValue(String name, AbstractJsonWriter.Type type) {
            super.addValue(name, AbstractJsonWriter.Type.STRING);
          }
        };
      }
      serializer.startNode("component");
      serializer.addAttribute("name", COMPONENT_NAME);
      for (LocalDataSource dataSource : myDataSources) {
        dataSource.serialize(project, serializer, mode);
      }
      serializer.endNode();
      serializer.close();
    }
    catch (XStreamException e) {
      errorMessage = e.getMessage();
    }
    catch (IOException e) {
      errorMessage = e.getMessage();
    }
    finally {
      if (serializer != null) {
        try {
          serializer.close();
        }
        catch (Exception e) {
          errorMessage = e.getMessage();
        }
      }
    }
    if (errorMessage != null) {
      LOG.warn(errorMessage);
      DataSourceUiUtil.showNotification(project, "", "Failed to save data sources:<br>" + errorMessage, true);
      return false;
    }
    return true;
  }

  /**
   * Loads every part of each source (ALL mode) and applies the snapshot manager to each one
   * synchronously on a pooled thread before moving on, then publishes one bulk change.
   */
  public void loadTestsStorage(@NotNull Project project, @NotNull String storagePath) {
    for (LocalDataSource dataSource : loadFromDisk(project, storagePath, LocalDataSource.SaveMode.ALL, null)) {
      addDataSourceInner(dataSource);
      // DS must populate its databaseNames for data source snapshot manager just after loading
      DbUIUtil.invokeOnPooledThreadSync(() -> DataSourceSnapshotManager.INSTANCE.apply(project, dataSource));
    }
    myMessageBus.syncPublisher(TOPIC).dataSourceChanged(null);
    incModificationCount();
  }

  /**
   * The file is first probed as a zip: an entry named "dataSources.xml" or "dataSources.json" is
   * read straight from the zip stream. A zip with only other entries is logged and yields null.
   * When no entry is found at all the file is not a zip and is reread as plain text, with checkXml
   * choosing between XML and JSON. Other failures except cancellation back up the file as
   * corrupted and return null.
   */
  @Nullable
  private List<LocalDataSource> loadFromDisk(@Nullable Project project,
                                             String storagePath,
                                             LocalDataSource.SaveMode mode,
                                             @Nullable ErrorHandler errorHandler) {
    File file = storagePath == null ? null : new File(PathUtil.toPresentableUrl(storagePath));
    if (file == null || !file.exists() || file.isDirectory()) return null;
    boolean isGlobal = myParentStorage == null;
    Function<String, LocalDataSource> dataSourceLocator = uuid -> getDataSourcesByIdInner(uuid, myDataSources);

    ZipInputStream zis = null;
    try {
      zis = new ZipInputStream(new BufferedInputStream(new FileInputStream(file)));
      boolean isReallyZip = false;
      for (ZipEntry zipEntry = zis.getNextEntry(); zipEntry != null; zipEntry = zis.getNextEntry()) {
        boolean isXml;
        if ((isXml = Comparing.equal(zipEntry.getName(), STATE_FILE)) ||
            Comparing.equal(zipEntry.getName(), STORAGE_ENTRY_NAME + ".json")) {
          return loadFromDisk(zis, isXml, mode, project, errorHandler, isGlobal, dataSourceLocator);
        }
        isReallyZip = true;
      }
      if (isReallyZip) {
        LOG.warn("No datasource entries found in: " + file);
        return null;
      }
      return loadFromDisk(new FileInputStream(file), checkXml(file), mode, project, errorHandler, isGlobal, dataSourceLocator);
    }
    catch (ProcessCanceledException ex) {
      throw ex;
    }
    catch (Exception | AssertionError e) {
      processCorruption(file, e);
    }
    finally {
      if (zis != null) {
        try {
          zis.close();
        }
        catch (IOException ignored) {
        }
      }
    }
    return null;
  }

  /**
   * Messages longer than 1024 characters are cut for the log, keeping the original stack trace,
   * while the full throwable text goes into the reason file written next to the backup.
   */
  public static void processCorruption(File file, Throwable e) {
    String reason = ExceptionUtil.getThrowableText(e);
    Throwable exc = e;
    String message = e.getMessage();
    if (message != null && message.length() > 1024) {
      exc = new RuntimeException(message.substring(0, 1024) + "...");
      exc.setStackTrace(e.getStackTrace());
    }
    LOG.warn(exc);
    backupCorruptedVersion(file, reason);
  }

  /**
   * A non-empty root tag name in the parsed header means XML; otherwise the content is treated as
   * JSON.
   */
  protected static boolean checkXml(File file) throws IOException {
    try (Reader formatPicker = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
      String rootTag = NanoXmlUtil.parseHeader(formatPicker).getRootTagLocalName();
      return StringUtil.isNotEmpty(rootTag);
    }
  }

  /**
   * Always reads XML as non-global sources with a locator that never finds an existing source, so
   * each data-source element becomes a new source when the mode includes configuration.
   */
  public static List<LocalDataSource> loadFromDisk(Project project,
                                                   @NotNull InputStream stream,
                                                   LocalDataSource.SaveMode mode,
                                                   ErrorHandler errorHandler) {
    return loadFromDisk(stream, true, mode, project, errorHandler, false, uuid -> null);
  }

  protected static List<LocalDataSource> loadFromDisk(@NotNull InputStream stream,
                                                      boolean isXml,
                                                      LocalDataSource.SaveMode mode,
                                                      @Nullable Project project,
                                                      @Nullable ErrorHandler errorHandler,
                                                      boolean isGlobal,
                                                      Function<String, LocalDataSource> dataSourceLocator) {
    Reader fileReader = new InputStreamReader(stream, StandardCharsets.UTF_8);
    return loadDataSources(
      isXml ? new XppReader(fileReader) : new JettisonMappedXmlDriver().createReader(fileReader),
      mode, project, errorHandler, isGlobal,
      dataSourceLocator);
  }


  /**
   * Interns node names, values and attribute strings through DbUtil.intern2 as they are read, so
   * the many repeated strings across loaded sources can share instances.
   */
  private static class MyReader extends ReaderWrapper {
    MyReader(HierarchicalStreamReader reader) {
      super(reader);
    }
    @Override
    public String getNodeName() {
      return DbUtil.intern2(super.getNodeName());
    }
    @Override
    public String getValue() {
      return DbUtil.intern2(super.getValue());
    }
    @Override
    public String getAttribute(String name) {
      return DbUtil.intern2(super.getAttribute(name));
    }
    @Override
    public String getAttribute(int index) {
      return DbUtil.intern2(super.getAttribute(index));
    }
  }

  @NotNull
  private Object lock(@NotNull LocalDataSource ds) {
    synchronized (myLocks) {
      return myLocks.get(ds.getUniqueId());
    }
  }

  /**
   * Renames the file to "<name>.corrupted.<timestamp>.<ext>" and writes the reason to
   * "<name>.corrupted.<timestamp>.reason.txt" beside it; for example "dataSources.ids" becomes
   * "dataSources.corrupted.<timestamp>.ids". Because the original name is freed, the next load
   * starts without the corrupt file. A missing file is ignored.
   */
  private static void backupCorruptedVersion(File file, String reason) {
    if (!file.exists()) return;
    try {
      String backupName = FileUtilRt.getNameWithoutExtension(file.getName()) + ".corrupted." +
                          new SimpleDateFormat("yyyyMMdd-HHmmss").format(new Date(System.currentTimeMillis()));
      String backupReason = backupName + ".reason.txt";
      backupName = backupName + "." + FileUtilRt.getExtension(file.getName());
      File backup = new File(file.getParentFile(), backupName);
      FileUtil.rename(file, backup);
      FileUtil.writeToFile(new File(file.getParentFile(), backupReason), reason);
      String message = file.getAbsolutePath() + " is corrupted. Backup copy " + backup.getName() + " is created.";
      Notification notification = new Notification("System Messages", "Failed to load data sources", message, NotificationType.ERROR);
      Notifications.Bus.notify(notification);
    }
    catch (IOException e) {
      LOG.warn(e);
    }
  }

  private static List<LocalDataSource> loadDataSources(HierarchicalStreamReader reader,
                                                       LocalDataSource.SaveMode mode,
                                                       Project project,
                                                       ErrorHandler errorHandler,
                                                       boolean isGlobal,
                                                       Function<String, LocalDataSource> dataSourceLocator) {
    // Conversion errors reported by the reader are also passed to the error handler as short
    // messages, which readStateHeavy later shows in its notification.
    ReaderWrapper wrapper = new MyReader(reader) {
      @Override
      public void appendErrors(ErrorWriter errorWriter) {
        super.appendErrors(errorWriter);
        if (errorHandler != null && errorWriter instanceof ConversionException) {
          errorHandler.addError(((ConversionException)errorWriter).getShortMessage(), null);
        }
      }
    };
    try {
      // Only a "component" root is accepted; any other root gives an empty list, and the reader is
      // closed either way.
      if ("component".equals(reader.getNodeName())) {
        List<LocalDataSource> newDataSources = new ArrayList<>();
        readDataSources(wrapper, mode, project, isGlobal, dataSourceLocator, newDataSources::add);
        return newDataSources;
      }
    }
    finally {
      if (reader != null) reader.close();
    }
    return Collections.emptyList();
  }

  public void prune() {
    removeAllDataSources();
  }

  /**
   * The application component is saved in dataSources.xml under COMPONENT_NAME; its saving
   * listener is bound to no project and its bus connection lives as long as the application.
   */
  @State(
    name = COMPONENT_NAME,
    storages = {
      @Storage(STATE_FILE)
    }
  )
  public static class App extends DataSourceStorage implements PersistentStateComponent<Element> {

    public App() {
      super(null, ApplicationManager.getApplication().getMessageBus());

      Application app = ApplicationManager.getApplication();
      Listener listener = createSavingListener(null);
      if (listener != null) app.getMessageBus().connect(app).subscribe(TOPIC, listener);
    }

    @Override
    public Element getState() {
      return super.getState();
    }
  }

  @State(
    name = "DataSourceManagerImpl",
    storages = @Storage(STATE_FILE)
  )
  public static class Prj extends DataSourceStorage implements PersistentStateComponent<Element> {

    private final Project myProject;

    /**
     * The first createSavingListener call only detects unit-test mode, where it returns null; the
     * listener that is subscribed is a second one bound to myProject, so models are written to
     * this project's storage directory.
     */
    public Prj(Project project) {
      super(getStorage(), project.getMessageBus());
      myProject = project;
      Listener listener = createSavingListener(null);
      if (listener != null) project.getMessageBus().connect().subscribe(TOPIC, createSavingListener(myProject));
    }

    @Override
    public void doWhenInitialized(@NotNull Runnable runnable) {
      StartupManager.getInstance(myProject).runWhenProjectIsInitialized(() -> super.doWhenInitialized(runnable));
    }

    @Override
    public void updateDataSource(LocalDataSource dataSource) {
      // After the update, PsiDocumentManager reparses open files inside a submitted transaction so
      // they pick up the changed data source configuration.
      super.updateDataSource(dataSource);
      TransactionGuard.submitTransaction(myProject, () -> PsiDocumentManager.getInstance(myProject).reparseFiles(Collections.emptyList(), true));
    }

    @Override
    public void loadState(@NotNull Element state) {
      readState(myProject, state);
    }

    @Override
    public Element getState() {
      // The root element name matches the component name declared in @State.
      Element element = new Element("DataSourceManagerImpl");
      writeState(myProject, element);
      return element;
    }
  }

  /**
   * Returns null in unit-test mode, where nothing is saved. Removal drops the id's lock. A null
   * change is a bulk event and is ignored. Sources in a batch, still loading or not owned by this
   * storage are skipped, which stops a project listener from saving global sources it hears
   * through the broadcast. Ownership and disposal are checked again on the pooled thread because
   * they can change before the write runs, and an IOException is logged as an error.
   */
  Listener createSavingListener(@Nullable Project project) {
    Application app = ApplicationManager.getApplication();
    if (app.isUnitTestMode()) return null;
    return new Listener() {
      @Override
      public void dataSourceRemoved(@NotNull LocalDataSource dataSource) {
        synchronized (myLocks) {
          myLocks.remove(dataSource.getUniqueId());
        }
      }

      @Override
      public void dataSourceChanged(@Nullable LocalDataSource dataSource) {
        if (dataSource == null) return;
        saveDataSource(dataSource);
      }

      @Override
      public void dataSourceAdded(@NotNull LocalDataSource dataSource) {
        saveDataSource(dataSource);
      }

      private void saveDataSource(@NotNull LocalDataSource dataSource) {
        if (dataSource.isInBatch() || dataSource.isLoading()) return;
        if (!myDataSources.contains(dataSource)) return;
        ApplicationManager.getApplication().executeOnPooledThread(() -> save(dataSource));
      }

      private void save(@NotNull LocalDataSource dataSource) {
        if (!myDataSources.contains(dataSource)) return;
        if (((ComponentManager)(project == null ? ApplicationManager.getApplication() : project)).isDisposed()) return;
        try {
          writeModel(project, dataSource);
        }
        catch (IOException e) {
          LOG.error("Failed to save model for: " + dataSource.getName(), e);
        }
      }
    };
  }

  /**
   * Names are stored lower-cased in the state's format attribute; the compressed variants zip the
   * output of writeToDisk.
   */
  private enum Format {
    XML, JSON, COMPRESSED_XML, COMPRESSED_JSON
  }
}
