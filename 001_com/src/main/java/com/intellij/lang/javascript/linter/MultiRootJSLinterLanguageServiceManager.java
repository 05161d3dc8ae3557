/*
 * Keeps one linter language service per resolved linter package directory, creating it on demand
 * and disposing it once it is idle, flagged as deleted, or the manager itself is disposed.
 * useService resolves the package and calls acquireService, which first runs the termination pass
 * and then gets or creates the entry. While the callback runs, useService counts the use and puts
 * the entry in the active set. A timer that fires every minute runs the same termination pass.
 * File deletions, real renames and package.json changes only flag entries, and a later pass
 * disposes any flagged entry that is not in use, after which the code analyzer is restarted.
 */
package com.intellij.lang.javascript.linter;

import com.intellij.codeInsight.daemon.DaemonCodeAnalyzer;
import com.intellij.concurrency.JobScheduler;
import com.intellij.javascript.nodejs.library.NodeModulesDirectoryManager;
import com.intellij.javascript.nodejs.library.NodeModulesPackageJsonListener;
import com.intellij.javascript.nodejs.util.NodePackage;
import com.intellij.javascript.nodejs.util.NodePackageRef;
import com.intellij.lang.javascript.buildTools.npm.PackageJsonUtil;
import com.intellij.lang.javascript.service.JSLanguageServiceBase;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.openapi.vfs.newvfs.BulkFileListener;
import com.intellij.openapi.vfs.newvfs.events.VFileDeleteEvent;
import com.intellij.openapi.vfs.newvfs.events.VFileEvent;
import com.intellij.openapi.vfs.newvfs.events.VFilePropertyChangeEvent;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class MultiRootJSLinterLanguageServiceManager<TService extends JSLanguageServiceBase>
  implements Disposable {
  protected static final Logger LOG = Logger.getInstance(MultiRootJSLinterLanguageServiceManager.class);

  /**
   * Five minutes is 300,000 ms; an entry not used within this window is disposed by the next
   * termination pass unless a callback is using it.
   */
  private static final long EXPIRY_THRESHOLD_MILLIS = 5 * 60 * 1000; // five minutes
  protected final Project myProject;

  @NotNull
  private final DaemonCodeAnalyzer myDaemonCodeAnalyzer;
  private final ScheduledFuture<?> myCheckUnusedFuture;
  /**
   * Holds the entries that are inside a useService callback right now; the termination pass never
   * disposes an entry found here.
   */
  private final Set<ServiceInfo> myActiveServices = ContainerUtil.newConcurrentSet();
  /**
   * Keyed by the system-independent path of the resolved package directory; it is not final
   * because terminateServices replaces the whole map.
   */
  private ConcurrentHashMap<String, ServiceInfo<TService>> myServices = new ConcurrentHashMap<>();
  private final String myPackageName;

  public MultiRootJSLinterLanguageServiceManager(@NotNull Project project,
                                                 @NotNull NodeModulesDirectoryManager nodeModulesDirectoryManager,
                                                 @NotNull DaemonCodeAnalyzer daemonCodeAnalyzer,
                                                 @NotNull String packageName) {
    myProject = project;
    myDaemonCodeAnalyzer = daemonCodeAnalyzer;
    // Sixty seconds, used both as the first delay and as the period of the unused-service check.
    final long checkForUnusedServicesDelay = 1000 * 60;
    myCheckUnusedFuture =
      JobScheduler.getScheduler().scheduleWithFixedDelay(() -> {
                                                           LOG.debug("Check for unused services by timer");
                                                           terminateUnusedServices();
                                                         }, checkForUnusedServicesDelay,
                                                         checkForUnusedServicesDelay, TimeUnit.MILLISECONDS);
    myPackageName = packageName;
    // Only changes to the package this manager was built for are acted on; the project is passed
    // as the listener's parent disposable.
    nodeModulesDirectoryManager.addNodeModulesPackageJsonListener((changedPackageName, packageJson, changeType) -> {
      if (StringUtil.equals(changedPackageName, myPackageName)) {
        handlePackageJsonChanged(packageJson, changeType);
      }
    }, project);
    project.getMessageBus().connect().subscribe(VirtualFileManager.VFS_CHANGES,
                                                new BulkFileListener() {
                                                  @Override
                                                  public void after(@NotNull List<? extends VFileEvent> events) {
                                                    for (VFileEvent event : events) {
                                                      // A property change counts only when the file name
                                                      // really changes, so events that keep the same name
                                                      // are ignored.
                                                      if (event instanceof VFileDeleteEvent || isRenameFileEvent(event)) {
                                                        handleContainingDirectoryChanged(event);
                                                      }
                                                    }
                                                  }
                                                });
  }

  private void handleContainingDirectoryChanged(@NotNull VFileEvent event) {
    String changed = event.getPath();
    for (Map.Entry<String, ServiceInfo<TService>> entry : myServices.entrySet()) {
      // Non-strict ancestry, so the changed path can equal the key or lie above it; deleting
      // /p/node_modules flags the service keyed /p/node_modules/eslint.
      if (FileUtil.isAncestor(changed, entry.getKey(), false)) {
        markAsDeleted(entry.getKey(), entry.getValue(), String.format("VFS event %s", event));
      }
    }
  }

  private void handlePackageJsonChanged(@NotNull VirtualFile packageJson, @NotNull NodeModulesPackageJsonListener.ChangeType changeType) {
    // The directory holding package.json has the same form as a map key, so a direct lookup finds
    // the affected service.
    VirtualFile packageDir = packageJson.getParent();
    if (packageDir != null) {
      String packagePath = packageDir.getPath();
      ServiceInfo serviceInfo = myServices.get(packagePath);
      if (serviceInfo != null) {
        markAsDeleted(packagePath, serviceInfo, String.format("package.json was %s", changeType));
      }
    }
  }

  @FunctionalInterface
  public interface Callback<TService, TResult, TThrowable extends Throwable> {
    TResult fun(@Nullable TService service) throws TThrowable;
  }

  /**
   * The callback receives null when no linter package can be resolved; its exceptions propagate,
   * and the finally block still releases the use.
   */
  public <TResult, TThrowable extends Throwable> TResult
  useService(@NotNull VirtualFile virtualFile, @NotNull NodePackageRef storedPackage, @NotNull Callback<? super TService, TResult, TThrowable> callback)
    throws TThrowable {
    ServiceInfo<TService> serviceInfo = acquireService(virtualFile, storedPackage);

    if (serviceInfo != null) {
      // Locking the entry makes the count change and the set change one step, so concurrent
      // callers cannot leave the set out of step with the count.
      synchronized (serviceInfo) {
        serviceInfo.useCount++;
        myActiveServices.add(serviceInfo);
      }
    }

    try {
      TService service = serviceInfo != null ? serviceInfo.myService : null;
      return callback.fun(service);
    }
    finally {
      if (serviceInfo != null) {
        synchronized (serviceInfo) {
          // Only the last of several nested or concurrent users removes the entry, so it stays
          // protected until every callback has finished.
          if (--serviceInfo.useCount == 0) {
            myActiveServices.remove(serviceInfo);
          }
        }
      }
    }
  }

  // unused services are disposed before a service is looked up or created
  @Nullable
  private ServiceInfo<TService> acquireService(@NotNull VirtualFile virtualFile, @NotNull NodePackageRef storedPackage) {
    // A null package ends the lookup early, and in that case no termination pass runs.
    NodePackage resolvedPackage = AutodetectLinterPackage.resolve(storedPackage, myProject, virtualFile, myPackageName);
    if (resolvedPackage == null) {
      return null;
    }
    // Running before the lookup removes an expired or flagged entry for this path, so it is
    // replaced by a new service instead of being returned.
    terminateUnusedServices();
    String packagePath = resolvedPackage.getSystemIndependentPath();
    // computeIfAbsent creates at most one service per path even when calls overlap; its working
    // directory comes from whichever file asked for it first.
    ServiceInfo<TService> serviceInfo = myServices.computeIfAbsent(packagePath, __ -> {
      LOG.debug(String.format("Creating new service for path %s", packagePath));
      return new ServiceInfo<>(createServiceInstance(resolvedPackage, getWorkingDirectory(myProject, virtualFile)));
    });

    // Reusing an entry refreshes its age; a deleted flag that was set after the termination pass
    // above is kept so a later pass disposes the entry.
    serviceInfo.lastAccessed = System.currentTimeMillis();
    return serviceInfo;
  }

  @NotNull
  protected abstract TService createServiceInstance(@NotNull NodePackage eslintPackage, @NotNull VirtualFile workingDirectory);

  private void terminateUnusedServices() {
    // Example: when now is 1,000,000, the threshold is 700,000, and an inactive entry last
    // accessed at 650,000 is removed.
    long expiryThreshold = System.currentTimeMillis() - EXPIRY_THRESHOLD_MILLIS;
    boolean changed = false;
    for (Map.Entry<String, ServiceInfo<TService>> entry : myServices.entrySet()) {
      ServiceInfo value = entry.getValue();
      if (!myActiveServices.contains(value) && (value.deleted || value.lastAccessed < expiryThreshold)) {
        String path = entry.getKey();
        // The return value of remove decides which caller disposes, so a concurrent pass that
        // already removed the entry gets null and does not dispose it again.
        value = myServices.remove(path);
        if (value != null) {
          LOG.debug(String.format("Terminating service with path %s because %s", path, value.deleted ? "deleted" : "unused"));
          Disposer.dispose(value.myService);
          changed = true;
        }
      }
    }
    if (changed) {
      // Restarting makes open files be analyzed again now that the removed services are gone.
      myDaemonCodeAnalyzer.restart();
    }
  }

  /**
   * The map is swapped before disposal so new lookups start from an empty map; the active set is
   * not checked, so services in use are disposed too.
   */
  public void terminateServices() {
    Collection<ServiceInfo<TService>> oldServices = myServices.values();
    myServices = new ConcurrentHashMap<>();
    for (ServiceInfo value : oldServices) {
      Disposer.dispose(value.myService);
    }
  }

  @Override
  public void dispose() {
    // The timer is cancelled first so the periodic pass stops being scheduled; true allows a
    // running pass to be interrupted.
    myCheckUnusedFuture.cancel(true);
    terminateServices();
  }

  private static void markAsDeleted(String path, ServiceInfo info, String reason) {
    LOG.debug(String.format("Marking service with path %s as deleted because %s", path, reason));
    // Only sets the flag; disposal is left to a termination pass, which skips entries that a
    // callback is using.
    info.deleted = true;
  }

  @NotNull
  private static VirtualFile getWorkingDirectory(@NotNull Project project, @NotNull VirtualFile file) {
    ProjectFileIndex projectFileIndex = ProjectFileIndex.getInstance(project);
    VirtualFile packageJson = PackageJsonUtil.findUpPackageJson(file);
    return ObjectUtils.coalesce(
      // try working directory from package.json location
      packageJson != null ? packageJson.getParent() : null,
      // try content root
      projectFileIndex.getContentRootForFile(file, false),
      // try parent directory
      file.getParent()
    );
  }

  private static boolean isRenameFileEvent(@NotNull VFileEvent event) {
    if (event instanceof VFilePropertyChangeEvent) {
      VFilePropertyChangeEvent changeEvent = ((VFilePropertyChangeEvent)event);
      return VirtualFile.PROP_NAME.equals(changeEvent.getPropertyName()) && !Objects
        .equals(changeEvent.getOldValue(), changeEvent.getNewValue());
    }
    return false;
  }

  /**
   * Bookkeeping for one service: last use time, deletion flag and number of callbacks using it
   * now.
   */
  private static class ServiceInfo<T extends Disposable> {
    @NotNull
    private final T myService;
    private long lastAccessed;
    private boolean deleted;
    private int useCount;

    private ServiceInfo(@NotNull T service) {
      myService = service;
      // A new entry starts with the current time so it is not expired at once.
      lastAccessed = System.currentTimeMillis();
    }
  }
}
