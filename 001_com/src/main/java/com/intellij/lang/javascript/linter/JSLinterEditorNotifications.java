/*
 * Keeps file-level linter annotations attached to the open editors of a file and shows them as
 * stacked notification panels. Each inspection class lazily gets one
 * JSLinterEditorNotificationPanel, whose key stores that linter's annotation as editor user data.
 * The set and clear methods write that data on every editor of the file and ask
 * EditorNotifications to refresh only when something changed. NotificationProvider then asks every
 * known panel for a component for the editor being decorated. A message-bus listener copies
 * annotations across a reopen of an already open file and drops them when the file closes.
 */
package com.intellij.lang.javascript.linter;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.FileEditorManagerListener;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Comparing;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.ui.EditorNotifications;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.containers.MultiMap;
import com.intellij.util.messages.MessageBusConnection;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JSLinterEditorNotifications implements Disposable {
  /**
   * Entries are only added, through getOrCreateNotificationPanel, so the values are all the panels
   * whose keys dispose, fileClosed and the provider must visit.
   */
  private final ConcurrentHashMap<Class, JSLinterEditorNotificationPanel> myPanels = new ConcurrentHashMap<>();

  @NotNull private final Project myProject;
  private final FileEditorManager myEditorManager;
  private final EditorNotifications myEditorNotifications;

  public JSLinterEditorNotifications(Project project,
                                     FileEditorManager editorManager,
                                     EditorNotifications editorNotifications) {
    myProject = project;
    myEditorManager = editorManager;
    myEditorNotifications = editorNotifications;
    // Connecting with the project as parent ends the subscriptions when the project is disposed;
    // one handler serves both topics because it implements both the listener and its Before
    // variant.
    MessageBusConnection connection = project.getMessageBus().connect(project);
    final MyFileEditorManagerListener handler = new MyFileEditorManagerListener();
    connection.subscribe(FileEditorManagerListener.FILE_EDITOR_MANAGER, handler);
    connection.subscribe(FileEditorManagerListener.Before.FILE_EDITOR_MANAGER, handler);
  }

  @NotNull
  public static JSLinterEditorNotifications getInstance(Project project) {
    return ServiceManager.getService(project, JSLinterEditorNotifications.class);
  }

  public static void setNotification(@NotNull Project project,
                                     @NotNull Class<? extends JSLinterInspection> linterInspection,
                                     @NotNull VirtualFile file,
                                     @NotNull JSLinterFileLevelAnnotation annotation) {
    // Returns without looking up the service once the project is disposed, so late linter results
    // are dropped.
    if (project.isDisposed()) return;

    getInstance(project).setNotification(linterInspection, file, annotation);
  }

  public static void clearNotification(@NotNull Project project,
                                       @NotNull Class<? extends JSLinterInspection> linterInspection,
                                       @NotNull VirtualFile file) {
    if (project.isDisposed()) return;

    getInstance(project).clearNotification(linterInspection, file);
  }

  public void setNotification(@NotNull Class<? extends JSLinterInspection> linterInspection, @NotNull VirtualFile file, @NotNull JSLinterFileLevelAnnotation annotation) {
    Key<JSLinterFileLevelAnnotation> key = getLinterNotificationsKey(linterInspection);
    // Set when any editor held an annotation not equal to the new one, including none. Example:
    // with two editors, one already holding an equal annotation and one holding nothing, the
    // second makes this true.
    boolean changed = false;
    for (FileEditor editor : myEditorManager.getAllEditors(file)) {
      final JSLinterFileLevelAnnotation data = editor.getUserData(key);
      editor.putUserData(key, annotation);
      changed |= !Comparing.equal(data, annotation);
    }
    // Refreshes once per call rather than once per editor, and not at all when every editor
    // already held an equal annotation.
    if (changed) {
      myEditorNotifications.updateNotifications(file);
    }

  }

  public void clearNotification(@NotNull Class<? extends JSLinterInspection> linterInspection, @NotNull VirtualFile file) {
    Key<JSLinterFileLevelAnnotation> key = getLinterNotificationsKey(linterInspection);
    boolean wasFilled = false;
    for (FileEditor editor : myEditorManager.getAllEditors(file)) {
      // True if at least one editor had an annotation, so a clear on a file with nothing stored
      // triggers no refresh.
      wasFilled |= editor.getUserData(key) != null;
      editor.putUserData(key, null);
    }
    if (wasFilled) {
      myEditorNotifications.updateNotifications(file);
    }
  }

  @Nullable
  public String getNotificationText(@NotNull Class<? extends JSLinterInspection> linterInspection, @NotNull VirtualFile file) {
    Key<JSLinterFileLevelAnnotation> key = getLinterNotificationsKey(linterInspection);
    // Returns the message of the first editor that holds an annotation, or null when the file has
    // no editors or none holds one.
    for (FileEditor editor : myEditorManager.getAllEditors(file)) {
      final JSLinterFileLevelAnnotation old = editor.getUserData(key);
      if (old != null) {
        return old.getMessage();
      }
    }
    return null;
  }

  @Override
  public void dispose() {
    // Removes every linter's annotation from every open editor, using each panel's own key.
    for (FileEditor editor : myEditorManager.getAllEditors()) {
      for (JSLinterEditorNotificationPanel linterEditorNotificationPanel : myPanels.values()) {
        editor.putUserData(linterEditorNotificationPanel.getFileNotificationKey(), null);
      }
    }
  }

  @NotNull
  private JSLinterEditorNotificationPanel getOrCreateNotificationPanel(@NotNull Class<? extends JSLinterInspection> inspectionClass) {
    // computeIfAbsent keeps a single panel per inspection class even when several threads ask at
    // once.
    return myPanels.computeIfAbsent(inspectionClass, aClass -> new JSLinterEditorNotificationPanel(myProject, inspectionClass));
  }

  @NotNull
  private Key<JSLinterFileLevelAnnotation> getLinterNotificationsKey(@NotNull Class<? extends JSLinterInspection> inspectionClass) {
    // The key belongs to the panel, so one inspection class maps to the same key for the whole
    // life of this service.
    return getOrCreateNotificationPanel(inspectionClass).getFileNotificationKey();
  }

  public static class NotificationProvider extends EditorNotifications.Provider<JPanel> {
    private static final Key<JPanel> KEY = Key.create("JS_LINTER_NOTIFICATIONS");
    private final Project myProject;

    public NotificationProvider(Project project) {
      myProject = project;
    }

    @NotNull
    @Override
    public Key<JPanel> getKey() {
      return KEY;
    }

    @Nullable
    @Override
    public JPanel createNotificationPanel(@NotNull VirtualFile file, @NotNull FileEditor fileEditor) {
      // Panels that return null for this editor are skipped, and when none produce a component no
      // notification is shown.
      List<JPanel> components =
        ContainerUtil.mapNotNull(getInstance(myProject).myPanels.values(), linterPanel -> linterPanel.createNotificationPanel(fileEditor));
      if (components.isEmpty()) return null;
      JPanel panel = new JPanel();
      // A vertical BoxLayout stacks one row per linter that has something to show.
      panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
      for (JPanel component : components) {
        panel.add(component);
      }
      return panel;
    }
  }

  /**
   * Carries linter annotations over from the existing editors of a file to the editors created when it is opened again.
   */
  private class MyFileEditorManagerListener implements FileEditorManagerListener, FileEditorManagerListener.Before {

    /**
     * Holds, per file, the key and annotation pairs read just before the file is opened again,
     * until fileOpened consumes them.
     */
    private final MultiMap<VirtualFile, Pair<Key<JSLinterFileLevelAnnotation>, JSLinterFileLevelAnnotation>> myMap = new MultiMap<VirtualFile, Pair<Key<JSLinterFileLevelAnnotation>, JSLinterFileLevelAnnotation>>();

    @Override
    public void fileOpened(@NotNull FileEditorManager source, @NotNull VirtualFile file) {
      // Removing the entry means a snapshot is applied at most once.
      Collection<Pair<Key<JSLinterFileLevelAnnotation>, JSLinterFileLevelAnnotation>> fileLinters = myMap.remove(file);
      if (fileLinters == null) return;
      Map<Key<JSLinterFileLevelAnnotation>, JSLinterFileLevelAnnotation>
        map = fileLinters.stream().collect(Collectors.toMap(Pair::getFirst, Pair::getSecond));
      for (FileEditor editor : source.getAllEditors(file)) {
        for (Key<JSLinterFileLevelAnnotation> key : map.keySet()) {
          final JSLinterFileLevelAnnotation data = editor.getUserData(key);
          // Only editors without their own annotation for that key get one, and each receives a
          // new copy built from the saved annotation.
          if (data == null) {
            editor.putUserData(key, new JSLinterFileLevelAnnotation(map.get(key)));
          }
        }
      }
    }

    @Override
    public void fileClosed(@NotNull FileEditorManager source, @NotNull VirtualFile file) {
      // Drops any pending snapshot so a later open does not bring back annotations from before the
      // close.
      myMap.remove(file);
      for (FileEditor editor : source.getAllEditors(file)) {
        for (JSLinterEditorNotificationPanel linterEditorNotificationPanel : myPanels.values()) {
          editor.putUserData(linterEditorNotificationPanel.getFileNotificationKey(), null);
        }
      }
    }

    @Override
    public void beforeFileOpened( @NotNull FileEditorManager source, @NotNull VirtualFile file) {
      final FileEditor[] allEditors = source.getAllEditors(file);
      // With no existing editor nothing is saved; otherwise the first editor's annotations stand
      // for the file.
      if (allEditors.length > 0) {
        final FileEditor editor = allEditors[0];
        for (JSLinterEditorNotificationPanel linterEditorNotificationPanel : myPanels.values()) {
          JSLinterFileLevelAnnotation data = editor.getUserData(linterEditorNotificationPanel.getFileNotificationKey());
          if (data != null) myMap.putValue(file, Pair.create(linterEditorNotificationPanel.getFileNotificationKey(), data));
        }
      }
    }
  }
}
