/*
 * Watches the project's package.json files and shows sticky balloons offering to install or update
 * dependencies when node_modules does not match what a file declares. Changes to installed
 * packages, external update start and finish events, opened editors and the first detection on
 * project open all lead to scheduleProcessing. That method queues files and restarts an alarm, so
 * a burst of events becomes one pass. The pass runs under a read action on a pooled thread,
 * filters and verifies each file, and passes mismatched files to showNotification on the UI
 * thread. Dismissed files are kept in a set that getState and loadState store in the workspace
 * file.
 */
package com.intellij.javascript.nodejs.packageJson;

import com.google.common.collect.ImmutableList;
import com.intellij.javascript.nodejs.NodeModuleSearchUtil;
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreterManager;
import com.intellij.javascript.nodejs.library.NodeModulesDirectoryManager;
import com.intellij.javascript.nodejs.library.NodeModulesPackageJsonListener;
import com.intellij.lang.javascript.buildTools.base.JsbtUtil;
import com.intellij.lang.javascript.buildTools.npm.PackageJsonUtil;
import com.intellij.lang.javascript.modules.NodeModuleUtil;
import com.intellij.notification.Notification;
import com.intellij.notification.NotificationDisplayType;
import com.intellij.notification.NotificationGroup;
import com.intellij.notification.NotificationListener;
import com.intellij.notification.NotificationType;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.components.State;
import com.intellij.openapi.components.Storage;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.FileEditorManagerListener;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleTypeWithWebFeatures;
import com.intellij.openapi.project.DumbAwareAction;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.startup.StartupActivity;
import com.intellij.openapi.ui.popup.Balloon;
import com.intellij.openapi.ui.popup.JBPopupAdapter;
import com.intellij.openapi.ui.popup.LightweightWindowEvent;
import com.intellij.openapi.util.JDOMExternalizerUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.ui.ColorUtil;
import com.intellij.util.Alarm;
import com.intellij.util.PsiErrorElementUtil;
import com.intellij.util.ThreeState;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.ui.JBUI;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.stream.Collectors;

import javax.swing.event.HyperlinkEvent;

import org.jdom.Element;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@State(name = "PackageJsonUpdateNotifier", storages = @Storage("$WORKSPACE_FILE$"))
public class PackageJsonUpdateNotifier implements PersistentStateComponent<Element> {

  private static final Logger LOG = Logger.getInstance(PackageJsonUpdateNotifier.class);
  /**
   * Sticky balloons stay on screen until the user closes them or the code expires them, which
   * hideNotificationLater relies on.
   */
  private static final NotificationGroup NOTIFICATION_GROUP = new NotificationGroup("Dependencies from package.json",
                                                                                    NotificationDisplayType.STICKY_BALLOON, false, null);
  /**
   * Every link carries this href, but MyNotificationListener ignores it and opens the file it was
   * built with, so the value only has to be present.
   */
  private static final String PACKAGE_JSON_HREF = "package.json";
  private static final String DISMISSED = "dismissed";
  /**
   * Each new scheduling cancels the pending alarm request and starts the delay again, so events
   * less than one second apart end up in a single processing pass.
   */
  private static final long MERGING_DELAY_MILLIS = 1000L;

  @NotNull private final Project myProject;
  @NotNull private final ProjectFileIndex myFileIndex;
  @NotNull private final PackageJsonNotifierConfiguration myNotifierConfiguration;
  @NotNull private final NodeJsInterpreterManager myInterpreterManager;
  /**
   * Files the user chose not to be asked about again. It is read by the pooled processing thread
   * and written by the dismiss action, and it is persisted through getState.
   */
  @NotNull private final Set<VirtualFile> myDismissedFiles = Collections.synchronizedSet(new HashSet<>());
  /**
   * Package.json files open in an editor; an open file is checked even when it has no node_modules
   * directory.
   */
  @NotNull private final Set<VirtualFile> myOpenedPackageJsonFiles = Collections.newSetFromMap(new ConcurrentHashMap<>());
  /**
   * Holds only single-file notifications. Values are weak, so an entry can disappear once nothing
   * else holds the Notification; it is also removed when the balloon closes.
   */
  @NotNull private final Map<VirtualFile, Notification> myShownNotifications = ContainerUtil.createWeakValueMap();
  @NotNull private final Alarm mySchedulingAlarm;
  /**
   * Files collect here between alarm runs; the alarm request drains the whole queue at once.
   */
  @NotNull private final BlockingQueue<VirtualFile> myScheduledPackageJsonFiles = new LinkedBlockingQueue<>();

  public PackageJsonUpdateNotifier(@NotNull Project project,
                                   @NotNull ProjectFileIndex fileIndex,
                                   @NotNull NodeModulesDirectoryManager nodeModulesDirectoryManager,
                                   @NotNull NodeJsInterpreterManager interpreterManager,
                                   @NotNull PackageJsonNotifierConfiguration notifierConfiguration,
                                   @NotNull PackageJsonDependenciesExternalUpdateManager externalUpdateManager) {
    myProject = project;
    myFileIndex = fileIndex;
    myInterpreterManager = interpreterManager;
    myNotifierConfiguration = notifierConfiguration;
    // The project is the alarm's parent disposable, so pending requests are dropped when the
    // project is disposed.
    this.mySchedulingAlarm = new Alarm(Alarm.ThreadToUse.POOLED_THREAD, myProject);

    // A package.json inside node_modules is mapped to the project's own package.json before
    // scheduling, so the check runs on the file that declares the dependencies.
    nodeModulesDirectoryManager.addNodeModulesPackageJsonListener((packageName, packageJson, changeType) -> {
      // An added, changed or removed installed package can make dependencies out of date.
      if (changeType == NodeModulesPackageJsonListener.ChangeType.ADDED ||
          changeType == NodeModulesPackageJsonListener.ChangeType.CONTENT_CHANGED ||
          changeType == NodeModulesPackageJsonListener.ChangeType.REMOVED
        ) {
        onPackageJsonUpdated(packageJson);
      }
    }, null);

    // Both events schedule a pass. During an update the pass sees isExternalUpdateRunning and
    // hides the balloon; after the update the file is verified again.
    externalUpdateManager.addListener(new PackageJsonDependenciesExternalUpdateListener() {
      @Override
      public void externalUpdateStarted(@Nullable VirtualFile packageJson) {
        if (packageJson != null) {
          scheduleProcessing(packageJson);
        }
      }

      @Override
      public void externalUpdateFinished(@Nullable VirtualFile packageJson) {
        if (packageJson != null) {
          scheduleProcessing(packageJson);
        }
      }
    });
  }

  /**
   * Example: when node_modules/lodash/package.json is added, findProjectPackageJson resolves it to
   * the project package.json that owns that node_modules directory, and that file is scheduled.
   */
  private void onPackageJsonUpdated(@NotNull VirtualFile packageJson) {
    VirtualFile projectPackageJson = findProjectPackageJson(packageJson);
    if (projectPackageJson != null) {
      scheduleProcessing(projectPackageJson);
    }
  }

  public void scheduleProcessing(@NotNull VirtualFile packageJson) {
    scheduleProcessing(Collections.singleton(packageJson), MERGING_DELAY_MILLIS);
  }

  /**
   * Returns the file itself if it is in project content. Otherwise it returns the package.json
   * that NodeModuleUtil pairs with the file's ancestor node_modules directory, but only if that
   * file is in content. Returns null when the project is disposed or nothing matches.
   */
  @Nullable
  private VirtualFile findProjectPackageJson(@NotNull VirtualFile packageJson) {
    if (myProject.isDisposed()) {
      return null;
    }
    if (myFileIndex.isInContent(packageJson)) {
      return packageJson;
    }
    VirtualFile nodeModulesDir = NodeModuleSearchUtil.findAncestorNodeModulesDir(packageJson);
    if (nodeModulesDir != null) {
      VirtualFile projectPackageJson = NodeModuleUtil.findPackageJsonByNodeModules(nodeModulesDir);
      if (projectPackageJson != null && myFileIndex.isInContent(projectPackageJson)) {
        return projectPackageJson;
      }
    }
    return null;
  }

  /**
   * Nothing is scheduled in unit test mode. Cancelling the old request does not clear the queue,
   * so earlier files are kept. Example: A at 0 ms and B at 500 ms give one pass at about 1500 ms
   * covering {A, B}.
   */
  private void scheduleProcessing(@NotNull Collection<VirtualFile> packageJsonFiles, long delayMillis) {
    if (ApplicationManager.getApplication().isUnitTestMode()) {
      return;
    }
    ReadAction.run(() -> {
      if (myProject.isDisposed()) {
        return;
      }
      mySchedulingAlarm.cancelAllRequests();
      myScheduledPackageJsonFiles.addAll(packageJsonFiles);
      mySchedulingAlarm.addRequest(() -> {
        // Draining into a HashSet removes duplicates. Files queued after the drain wait for the
        // next request, which their own scheduling call adds.
        Set<VirtualFile> copy = new HashSet<>(myScheduledPackageJsonFiles.size());
        myScheduledPackageJsonFiles.drainTo(copy);
        ReadAction.run(() -> processPackageJsonFiles(copy));
      }, delayMillis);
    });
  }

  @NotNull
  public static PackageJsonUpdateNotifier getInstance(@NotNull Project project) {
    return ServiceManager.getService(project, PackageJsonUpdateNotifier.class);
  }

  /**
   * detectPackageJsonFiles is asynchronous; the files are copied into an immutable list before
   * init.
   */
  public void onProjectOpened() {
    myNotifierConfiguration.detectPackageJsonFiles()
      .onSuccess(packageJsonFiles -> init(ImmutableList.copyOf(packageJsonFiles)));
  }

  /**
   * Runs on the UI thread and is skipped if the project is disposed first. It schedules the
   * detected files together with any package.json already open in an editor, records the open
   * ones, and subscribes to editor open and close events for as long as the project lives.
   */
  private void init(@NotNull List<VirtualFile> packageJsonFiles) {
    ApplicationManager.getApplication().invokeLater(() -> {
      List<VirtualFile> openedPackageJsonFiles = Arrays.stream(FileEditorManager.getInstance(myProject).getOpenFiles())
        .filter(PackageJsonUtil::isPackageJsonFile)
        .collect(Collectors.toList());
      // The 300 ms delay is shorter than the usual merging delay, so the first check after opening
      // comes sooner.
      scheduleProcessing(ContainerUtil.union(packageJsonFiles, openedPackageJsonFiles), 300);
      myOpenedPackageJsonFiles.addAll(openedPackageJsonFiles);
      myProject.getMessageBus()
        .connect(myProject)
        .subscribe(FileEditorManagerListener.FILE_EDITOR_MANAGER, new FileEditorManagerListener() {
          @Override
          public void fileOpened(@NotNull FileEditorManager source, @NotNull VirtualFile file) {
            if (PackageJsonUtil.isPackageJsonFile(file)) {
              myOpenedPackageJsonFiles.add(file);
              scheduleProcessing(file);
            }
          }

          @Override
          public void fileClosed(@NotNull FileEditorManager source, @NotNull VirtualFile file) {
            // The file is removed from the open set whatever its type. Only a non-essential
            // package.json loses its balloon on close; an essential one keeps it.
            myOpenedPackageJsonFiles.remove(file);
            if (PackageJsonUtil.isPackageJsonFile(file) && !myNotifierConfiguration.isEssential(file)) {
              hideNotificationLater(file);
            }
          }
        });
    }, myProject.getDisposed());
  }

  /**
   * Checks run in this order: npm package.json, not dismissed and in a web module, has
   * node_modules or is essential or open, parses without errors, declares dependencies, no
   * external update or staging install, then verification. Files that fail verification are shown
   * together, and only if a Node.js interpreter is available.
   */
  private void processPackageJsonFiles(@NotNull Set<VirtualFile> packageJsonFiles) {
    LOG.info("processPackageJsonFiles " + packageJsonFiles);
    ApplicationManager.getApplication().assertReadAccessAllowed();

    if (myProject.isDisposed()) {
      return;
    }

    List<VirtualFile> result = new ArrayList<>();

    boolean externalUpdateRunning = PackageJsonDependenciesExternalUpdateManager.getInstance(myProject).isExternalUpdateRunning();

    for (VirtualFile file : packageJsonFiles) {
      if (!myNotifierConfiguration.isNpmPackageJson(file)) {
        continue;
      }
      // isPackageJsonNotificationEnabled returns only NO or null, so every file that is not NO
      // goes on to the next checks.
      ThreeState enabled = isPackageJsonNotificationEnabled(file);
      if (enabled == ThreeState.NO) {
        continue;
      }

      VirtualFile nodeModulesDir = NodeModuleUtil.findNodeModulesByPackageJson(file);
      // A file with no node_modules that is neither essential nor open is skipped without hiding
      // any balloon it may already have.
      if (nodeModulesDir != null || myNotifierConfiguration.isEssential(file) || myOpenedPackageJsonFiles.contains(file)) {
        if (PsiErrorElementUtil.hasErrors(myProject, file)) { // package.json with malformed json
          continue;
        }
        PackageJsonDependencies deps = PackageJsonDependencies.getOrCreate(myProject, file);
        if (deps == null || deps.isEmpty()) {
          continue;
        }
        // While an external update runs, existing balloons are expired rather than left showing a
        // result that the update is about to change.
        if (externalUpdateRunning) {
          hideNotificationLater(file);
          continue;
        }

        if (isNodeModulesUpdatingExternally(file)) {
          hideNotificationLater(file);
          continue;
        }

        boolean depsMatched = new PackageJsonDependenciesVerifier(myProject, file).verify();
        if (depsMatched) {
          hideNotificationLater(file);
        }
        else {
          result.add(file);
        }
      }
    }

    if (!result.isEmpty() && myInterpreterManager.isInterpreterAvailable()) {
      showNotification(result);
    }
  }

  /**
   * NO for a dismissed file or one outside a web module; null means the file is not ruled out.
   */
  @Nullable
  private ThreeState isPackageJsonNotificationEnabled(@NotNull VirtualFile packageJson) {
    if (myDismissedFiles.contains(packageJson)) {
      return ThreeState.NO;
    }

    if (!isInWebModule(packageJson)) {
      return ThreeState.NO;
    }

    return null;
  }

  /**
   * Looks for node_modules/.staging next to the package.json, for example /p/node_modules/.staging
   * for /p/package.json, and treats that directory as an install in progress. With no parent
   * directory it returns true, so the file is skipped.
   */
  private static boolean isNodeModulesUpdatingExternally(@NotNull VirtualFile packageJson) {
    File parent = VfsUtilCore.virtualToIoFile(packageJson).getParentFile();
    if (parent == null) {
      return true;
    }
    return new File(parent, "node_modules" + File.separator + ".staging").isDirectory();
  }

  /**
   * Runs on the UI thread. For several files it shows one summary balloon that is not registered,
   * so it is neither checked for duplicates nor hidden by hideNotificationLater. For one file the
   * title depends on whether node_modules exists, and the balloon is registered.
   */
  private void showNotification(@NotNull List<VirtualFile> packageJsonFiles) {
    if (packageJsonFiles.isEmpty()) {
      return;
    }

    ApplicationManager.getApplication().invokeLater(() -> {
      if (packageJsonFiles.size() > 1) {
        VirtualFile first = Objects.requireNonNull(ContainerUtil.getFirstItem(packageJsonFiles));
        // Example: with three files the text reads "From <link to first> and 2 others", and the
        // link opens only the first file.
        Notification notification = NOTIFICATION_GROUP.createNotification(
          "Install Dependencies",
          "From " + createLink(PACKAGE_JSON_HREF, JsbtUtil.getRelativePath(myProject, first, false)) +
          " and " + (packageJsonFiles.size() - 1) + " others",
          NotificationType.INFORMATION, new MyNotificationListener(first)
        );
        notification.addAction(new PackageJsonSeveralFilesAction(myProject, packageJsonFiles, notification));
        notification.addAction(new PackageJsonDismissAction(packageJsonFiles, notification));
        notification.notify(myProject);
      }

      else {
        VirtualFile packageJson = Objects.requireNonNull(ContainerUtil.getFirstItem(packageJsonFiles));
        // Prevents a second balloon for the same file while the first one is still visible.
        if (isNotificationShownFor(packageJson)) {
          return;
        }
        VirtualFile nodeModulesDir = NodeModuleUtil.findNodeModulesByPackageJson(packageJson);
        String packageJsonPath = JsbtUtil.getRelativePath(myProject, packageJson, false);
        if (nodeModulesDir == null) {
          Notification notification = NOTIFICATION_GROUP.createNotification(
            "Install Dependencies",
            "From " + createLink(PACKAGE_JSON_HREF, packageJsonPath),
            NotificationType.INFORMATION, new MyNotificationListener(packageJson)
          );
          notification.addAction(new PackageJsonGetDependenciesAction(myProject, packageJson, notification));
          notification.addAction(new PackageJsonDismissAction(packageJsonFiles, notification));
          notification.notify(myProject);
          // register reads the balloon after notify; if getBalloon returns null, nothing is
          // recorded and later checks cannot find this notification.
          register(packageJson, notification);
        }
        else {
          Notification notification = NOTIFICATION_GROUP.createNotification(
            "Update Dependencies",
            "From " + createLink(PACKAGE_JSON_HREF, packageJsonPath),
            NotificationType.INFORMATION, new MyNotificationListener(packageJson)
          );
          notification.addAction(new PackageJsonGetDependenciesAction(myProject, packageJson, notification));
          notification.addAction(new PackageJsonDismissAction(packageJsonFiles, notification));
          notification.notify(myProject);
          register(packageJson, notification);
        }
      }
    }, myProject.getDisposed());
  }

  /**
   * True only if a registered notification exists and its balloon has been created and not
   * disposed.
   */
  private boolean isNotificationShownFor(@NotNull VirtualFile packageJson) {
    Notification notification = myShownNotifications.get(packageJson);
    if (notification != null) {
      Balloon balloon = notification.getBalloon();
      return balloon != null && !balloon.isDisposed();
    }
    return false;
  }

  /**
   * Runs on the UI thread. Only notifications registered for this file are expired; a multi-file
   * summary stays.
   */
  private void hideNotificationLater(@NotNull VirtualFile packageJson) {
    ApplicationManager.getApplication().invokeLater(() -> {
      Notification notification = myShownNotifications.get(packageJson);
      if (notification != null && !notification.isExpired()) {
        notification.expire();
      }
    }, myProject.getDisposed());
  }

  /**
   * The entry is removed when the balloon closes, so a later pass can show a new balloon for the
   * same file.
   */
  private void register(@NotNull VirtualFile packageJson, @NotNull Notification notification) {
    Balloon balloon = notification.getBalloon();
    if (balloon != null) {
      myShownNotifications.put(packageJson, notification);
      balloon.addListener(new JBPopupAdapter() {
        @Override
        public void onClosed(@NotNull LightweightWindowEvent event) {
          myShownNotifications.remove(packageJson);
        }
      });
    }
  }

  @NotNull
  private static String createLink(@NotNull String href, @NotNull String linkText) {
    String style = "color:#" + ColorUtil.toHex(JBUI.CurrentTheme.Link.linkColor());
    return "<a href='" + StringUtil.escapeXmlEntities(href)
           + "' style='" + style + "'>"
           + StringUtil.escapeXmlEntities(linkText)
           + "</a>";
  }

  /**
   * True only if the file's module supports web features and the package.json does not lie under a
   * node_modules directory below its content root, so installed packages' manifests are excluded.
   */
  private boolean isInWebModule(@NotNull VirtualFile packageJson) {
    Module module = myFileIndex.getModuleForFile(packageJson, true);
    if (module != null && !module.isDisposed() && ModuleTypeWithWebFeatures.isAvailable(module)) {
      VirtualFile contentRoot = myFileIndex.getContentRootForFile(packageJson, true);
      return contentRoot != null && !NodeModuleUtil.hasNodeModulesDirInPath(packageJson, contentRoot);
    }
    return false;
  }

  /**
   * Override {@link #getState()}, {@link #loadState(Element)} not to lose dismissed notifications throughout IDE restart
   */
  @Nullable
  @Override
  public Element getState() {
    // Only files that are still valid are saved, and paths are sorted so the stored list has a
    // stable order.
    Element root = new Element("root");

    List<String> paths = ContainerUtil.newArrayList();
    for (VirtualFile file : myDismissedFiles) {
      if (file.isValid()) {
        paths.add(file.getPath());
      }
    }
    Collections.sort(paths);
    JDOMExternalizerUtil.addChildrenWithValueAttribute(root, DISMISSED, paths);

    return root;
  }

  @Override
  public void loadState(@NotNull Element state) {
    // Each path is resolved through the local file system; missing, invalid or non-package.json
    // entries are dropped, and the result replaces the current set.
    List<String> paths = JDOMExternalizerUtil.getChildrenValueAttributes(state, DISMISSED);
    paths = ContainerUtil.newArrayList(paths);

    List<VirtualFile> dismissedFiles = new ArrayList<>();
    for (String path : paths) {
      VirtualFile file = LocalFileSystem.getInstance().findFileByPath(path);
      if (file != null && file.isValid() && PackageJsonUtil.isPackageJsonFile(file)) {
        dismissedFiles.add(file);
      }
    }

    myDismissedFiles.clear();
    myDismissedFiles.addAll(dismissedFiles);
  }

  /** Starts watching the project's package.json files once the project is open. */
  public static final class MyStartupActivity implements StartupActivity {
    @Override
    public void runActivity(@NotNull Project project) {
      getInstance(project).onProjectOpened();
    }
  }

  /**
   * Opens the package.json bound to this listener and focuses it, whatever href was clicked.
   */
  private class MyNotificationListener implements NotificationListener {
    private final VirtualFile myPackageJson;

    MyNotificationListener(@NotNull VirtualFile packageJson) {
      myPackageJson = packageJson;
    }

    @Override
    public void hyperlinkUpdate(@NotNull Notification notification, @NotNull HyperlinkEvent event) {
      if (event.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
        FileEditorManager fileManager = FileEditorManager.getInstance(myProject);
        if (fileManager != null && myPackageJson.isValid()) {
          fileManager.openFile(myPackageJson, true);
        }
      }
    }
  }

  /**
   * Expires the balloon and marks every file it covered as dismissed, so a summary balloon
   * dismisses all of its files at once; they are saved when the platform next calls getState.
   */
  private class PackageJsonDismissAction extends DumbAwareAction {
    private final Collection<? extends VirtualFile> myPackageJsonFiles;
    private final Notification myNotification;

    PackageJsonDismissAction(@NotNull Collection<? extends VirtualFile> packageJsonFiles, @NotNull Notification notification) {
      super("Don't ask again");
      myPackageJsonFiles = packageJsonFiles;
      myNotification = notification;
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent e) {
      execute();
    }

    private void execute() {
      myNotification.expire();
      myDismissedFiles.addAll(myPackageJsonFiles);
    }
  }
}
