/*
 * Connects database behaviour to a project's editors and offers static helpers for database object
 * source, SQL consoles and search paths. At project start, installEditorFactoryListener subscribes
 * once per project to editor-open events and to settings changes. Database object files get a
 * header toolbar and a "DDL" tab name, while other files get their console reattached or a console
 * toolbar. Messages from data requests become notifications. Object files are filled lazily:
 * processLoading or the Reload action reaches scheduleReload, which waits for data source storage,
 * builds DDL on a pooled thread and writes it into the document on the UI thread. Other helpers
 * open console files, color editor headers per data source and turn object paths into search paths
 * and namespaces.
 */
package com.intellij.database.editor;

import com.intellij.codeInsight.CodeInsightSettings;
import com.intellij.database.DataBus;
import com.intellij.database.DatabaseDataKeys;
import com.intellij.database.DatabaseNotifications;
import com.intellij.database.Dbms;
import com.intellij.database.access.ConnectionProvider;
import com.intellij.database.actions.SynchronizeSchemaAction;
import com.intellij.database.console.DbConsoleRootType;
import com.intellij.database.console.JdbcConsole;
import com.intellij.database.console.JdbcConsoleProvider;
import com.intellij.database.console.client.VisibleDatabaseSessionClient;
import com.intellij.database.console.session.DatabaseSession;
import com.intellij.database.dataSource.AsyncUtil;
import com.intellij.database.dataSource.DataSourceStorage;
import com.intellij.database.dataSource.DataSourceUiUtil;
import com.intellij.database.dataSource.DatabaseConnection;
import com.intellij.database.dataSource.LocalDataSource;
import com.intellij.database.dataSource.connection.DGDepartment;
import com.intellij.database.dataSource.connection.statements.SmartStatements;
import com.intellij.database.dataSource.srcStorage.DbSrcChangesTracker;
import com.intellij.database.dataSource.srcStorage.DbSrcUtils;
import com.intellij.database.datagrid.DataAuditor;
import com.intellij.database.datagrid.DataGrid;
import com.intellij.database.datagrid.DataGridSessionClient;
import com.intellij.database.datagrid.DataGridUtil;
import com.intellij.database.datagrid.DataProducer;
import com.intellij.database.datagrid.DataRequest;
import com.intellij.database.datagrid.DatabaseGridDataHookUp;
import com.intellij.database.datagrid.GridDataHookUpManager;
import com.intellij.database.dialects.DatabaseDialect;
import com.intellij.database.dialects.DatabaseDialectEx;
import com.intellij.database.introspection.DBIntrospectorFactory;
import com.intellij.database.model.DasDataSource;
import com.intellij.database.model.DasNamespace;
import com.intellij.database.model.DasTable;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicDatabase;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicModMultiDatabaseRoot;
import com.intellij.database.model.basic.BasicModel;
import com.intellij.database.model.basic.BasicMultiDatabaseRoot;
import com.intellij.database.model.basic.BasicNamedElement;
import com.intellij.database.model.basic.BasicRoot;
import com.intellij.database.model.basic.BasicSchema;
import com.intellij.database.model.basic.BasicSourceAware;
import com.intellij.database.model.families.NamingFamily;
import com.intellij.database.psi.DbDataSource;
import com.intellij.database.psi.DbElement;
import com.intellij.database.psi.DbPackage;
import com.intellij.database.psi.DbPsiFacade;
import com.intellij.database.psi.DbRoutine;
import com.intellij.database.psi.DbTable;
import com.intellij.database.run.AbstractQueryLanguageConsole;
import com.intellij.database.run.actions.ChooseSchemaAction;
import com.intellij.database.scripting.CompositeText;
import com.intellij.database.scripting.DbSrcMigration;
import com.intellij.database.scripting.ScriptCategory;
import com.intellij.database.script.generator.ScriptGenerator;
import com.intellij.database.script.generator.ScriptGenerators;
import com.intellij.database.scripting.ScriptingResult;
import com.intellij.database.scripting.ScriptingSingleModelTaskBuilder;
import com.intellij.database.script.generator.UtilKt;
import com.intellij.database.settings.DatabaseSettings;
import com.intellij.database.util.DasUtil;
import com.intellij.database.util.DbImplUtil;
import com.intellij.database.util.DbSqlUtil;
import com.intellij.database.util.DdlBuilder;
import com.intellij.database.util.ObjectPath;
import com.intellij.database.util.ObjectPaths;
import com.intellij.database.util.SearchPath;
import com.intellij.database.util.TextWithRanges;
import com.intellij.database.vfs.DatabaseElementVirtualFileImpl;
import com.intellij.database.view.DatabaseColorManager;
import com.intellij.execution.console.ConsoleHistoryController;
import com.intellij.ide.DataManager;
import com.intellij.ide.actions.RefreshAction;
import com.intellij.ide.scratch.ScratchFileService;
import com.intellij.lang.Language;
import com.intellij.lang.LanguageUtil;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.ActionPlaces;
import com.intellij.openapi.actionSystem.ActionToolbar;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.actionSystem.ShortcutSet;
import com.intellij.openapi.actionSystem.ex.ActionUtil;
import com.intellij.openapi.actionSystem.impl.ActionToolbarImpl;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.command.undo.DocumentReference;
import com.intellij.openapi.command.undo.DocumentReferenceManager;
import com.intellij.openapi.command.undo.UndoManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.colors.EditorColors;
import com.intellij.openapi.editor.colors.impl.AbstractColorsScheme;
import com.intellij.openapi.editor.ex.EditorEx;
import com.intellij.openapi.editor.ex.util.EditorUtil;
import com.intellij.openapi.editor.impl.EditorHeaderComponent;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.FileEditorManagerListener;
import com.intellij.openapi.fileEditor.TextEditor;
import com.intellij.openapi.fileEditor.ex.FileEditorManagerEx;
import com.intellij.openapi.fileEditor.impl.EditorWithProviderComposite;
import com.intellij.openapi.progress.ProcessCanceledException;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.DumbAwareAction;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.FileIndexFacade;
import com.intellij.openapi.startup.StartupActivity;
import com.intellij.openapi.ui.MessageType;
import com.intellij.openapi.util.Comparing;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vcs.FileStatus;
import com.intellij.openapi.vcs.changes.Change;
import com.intellij.openapi.vcs.changes.actions.diff.ShowDiffAction;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.codeStyle.CodeStyleManager;
import com.intellij.sql.SqlFileType;
import com.intellij.sql.dialects.SqlLanguageDialect;
import com.intellij.sql.psi.SqlPsiFacade;
import com.intellij.ui.components.JBLoadingPanel;
import com.intellij.util.ExceptionUtil;
import com.intellij.util.ObjectUtils;
import com.intellij.util.PlatformIcons;
import com.intellij.util.PsiNavigateUtil;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.containers.JBIterable;
import com.intellij.util.messages.MessageBusConnection;
import com.intellij.util.ui.JBUI;
import com.intellij.util.ui.UIUtil;
import com.intellij.util.ui.update.Activatable;
import com.intellij.util.ui.update.UiNotifyConnector;

import icons.DatabaseIcons;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentMap;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.concurrency.Promise;
import org.jetbrains.concurrency.Promises;

/**
 * Registered as a startup activity; DumbAware lets it run while indexes are still being built.
 */
public class DatabaseEditorHelper implements StartupActivity, DumbAware {

  private static final Logger LOG = Logger.getInstance(DatabaseEditorHelper.class);
  /**
   * Name given to each text-editor tab in the editor composite of a database object file.
   */
  private static final String DDL_EDITOR_DISPLAY_NAME = "DDL";
  /**
   * Project user-data marker. Only its presence matters, and it keeps the listeners from being
   * installed twice in one project.
   */
  private static final Key<Object> DB_EDITOR_LISTENER_INSTALLED = Key.create("DB_EDITOR_LISTENER_INSTALLED");
  /**
   * Per-file flag set when the first automatic load is scheduled. Once true, reloadIfNeeded does
   * nothing. The explicit Reload action calls scheduleReload directly and ignores the flag.
   */
  private static final Key<Boolean> FILE_CONTENT_LOADED = Key.create("DBE_CONTENT_LOADED");

  /** Registered to run when a project is opened. */
  @Override
  public void runActivity(@NotNull Project project) {
    // Delegates to the per-project installer, so a repeat call for the same project returns at
    // once.
    installEditorFactoryListener(project);
  }

  /**
   * Installs three things for the project: an editor-open listener, a settings listener and a
   * data-bus auditor. The message bus connection and the auditor both use the project as parent
   * disposable, so they stop when the project is disposed.
   */
  public static void installEditorFactoryListener(@NotNull final Project project) {
    // The marker is checked and then set before anything is subscribed, so a second call finds it
    // and returns without adding duplicate listeners.
    if (project.getUserData(DB_EDITOR_LISTENER_INSTALLED) != null) return;
    project.putUserData(DB_EDITOR_LISTENER_INSTALLED, Boolean.TRUE);

    final FileEditorManager fileEditorManager = FileEditorManager.getInstance(project);

    final FileEditorManagerListener listener = new FileEditorManagerListener() {
      @Override
      public void fileOpened(@NotNull FileEditorManager fileEditorManager, @NotNull VirtualFile file) {
        // Database object files get the header toolbar and the "DDL" tab name. Any other file may
        // need a console reattached or a console-less toolbar.
        if (DbImplUtil.isDatabaseVirtualFile(file)) {
          configureToolbar(file, fileEditorManager);
          setDdlEditorsDisplayName(file, fileEditorManager);
        }
        else {
          restoreAttachedConsole(fileEditorManager.getProject(), file);
        }
      }
    };

    // The connection is bound to the project, so the subscriptions end when the project is closed.
    MessageBusConnection connection = project.getMessageBus().connect(project);
    connection.subscribe(FileEditorManagerListener.FILE_EDITOR_MANAGER, listener);
    connection.subscribe(DatabaseSettings.TOPIC, new DatabaseSettings.Listener() {
      // Holds the last seen value of the toolbar setting. Settings events that do not flip this
      // value return early without touching any editor.
      private boolean myShowToolbar = DatabaseSettings.getSettings().alwaysShowConsoleToolbar;

      @Override
      public void settingsChanged() {
        boolean settingsValue = DatabaseSettings.getSettings().alwaysShowConsoleToolbar;
        if (myShowToolbar == settingsValue) return;
        myShowToolbar = settingsValue;

        // Only SQL files that can host a console, are not database object files and have no
        // console yet are affected. Files that already have a console keep their console header
        // whatever the setting says.
        getAllOpenedEditors(project).filter(e -> {
          VirtualFile file = e.getVirtualFile();
          PsiFile psiFile = PsiManager.getInstance(project).findFile(file);
          return psiFile != null &&
                 DbSqlUtil.isSqlFile(psiFile) &&
                 JdbcConsoleProvider.isItPossibleToAttachConsoleTo(file) &&
                 !DbImplUtil.isDatabaseVirtualFile(file) &&
                 JdbcConsole.findConsole(project, file) == null;
        }).forEach(e -> {
          // Turning the setting on builds a header with no console. Turning it off calls
          // removeConsoleToolbar, which reads the setting as false by then and removes the headers
          // entirely.
          if (myShowToolbar) {
            configureConsoleToolbar(project, null, e.getVirtualFile());
          } else {
            removeConsoleToolbar(project, e.getVirtualFile());
          }
        });
      }
    });

    // Files that were already open before the listener was subscribed get no fileOpened event, so
    // the callback is replayed for each of them here.
    for (VirtualFile virtualFile : fileEditorManager.getOpenFiles()) {
      listener.fileOpened(fileEditorManager, virtualFile);
    }


    // The auditor sees every data request in the project and is removed together with the project.
    DataBus.addRootAuditor(project, new DataAuditor.Adapter() {
      // Weak-keyed concurrent map from a request context to the last query text shown in an error
      // for it. The query is printed only in a context's first error, and weak keys let finished
      // contexts be collected.
      final ConcurrentMap<DataRequest.Context, String> myReportedQueries =
        ContainerUtil.<DataRequest.Context, String>createConcurrentWeakMap();

      @Override
      public void jobSubmitted(@NotNull DataRequest request, @NotNull DataProducer producer) {
        updateToolbars(request);
      }

      @Override
      public void jobFinished(@NotNull DataRequest request, @NotNull DataProducer producer) {
        updateToolbars(request);
      }

      // Only grid and query-console owners trigger a refresh. invokeLaterIfNeeded runs the refresh
      // at once on the UI thread and otherwise posts it, because job events can arrive from worker
      // threads.
      void updateToolbars(@NotNull DataRequest request) {
        if (request.owner instanceof DataGrid || request.owner instanceof AbstractQueryLanguageConsole) {
          UIUtil.invokeLaterIfNeeded(() -> ActionToolbarImpl.updateAllToolbarsImmediately());
        }
      }

      @Override
      public void print(@NotNull DataRequest.Context context, @Nullable String message) {
        // Requests owned by a JdbcConsole never produce notifications. Blank or null messages are
        // also dropped.
        if (context.request.owner instanceof JdbcConsole) return;
        if (StringUtil.isEmptyOrSpaces(message)) return;
        DatabaseNotifications.DATABASE_EXECUTION_GROUP.createNotification(message, MessageType.INFO).notify(project);
      }

      @Override
      public void warn(@NotNull DataRequest.Context context, @Nullable String message) {
        // Same filtering as print, but the notification uses the warning type.
        if (context.request.owner instanceof JdbcConsole) return;
        if (StringUtil.isEmptyOrSpaces(message)) return;
        DatabaseNotifications.DATABASE_EXECUTION_GROUP.createNotification(message, MessageType.WARNING).notify(project);
      }

      @Override
      public void error(@NotNull DataRequest.Context context, @Nullable String message, @Nullable Throwable th) {
        // Console-owned errors are skipped here too. Unlike print and warn, an error still
        // produces a notification when its message is blank.
        if (context.request.owner instanceof JdbcConsole) return;
        // Example: the first error for a context with query "select 1" gets null back from put, so
        // the query heads the text. A second error for the same context gets "select 1" back, the
        // two are equal, and only the message and stack trace are shown.
        String query = StringUtil.nullize(StringUtil.trim(context.getQuery()));
        if (query != null && Comparing.equal(query, myReportedQueries.put(context, query))) query = null;
        String content = (query == null ? "" : query + "\n") +
                         (message == null ? "" : message) +
                         (th == null ? "" : ExceptionUtil.getUserStackTrace(th, LOG));
        // Placeholder used when query, message and throwable are all absent, so the notification
        // is never empty.
        if (StringUtil.isEmptyOrSpaces(content)) content = "<missing error message>";
        DatabaseNotifications.DATABASE_EXECUTION_GROUP.createNotification(content, MessageType.ERROR).notify(project);
      }
    }, project);
  }

  @NotNull
  public static JBIterable<EditorEx> getAllOpenedEditors(@NotNull Project project) {
    // Lazy chain over every open file editor. It keeps text editors whose Editor is an EditorEx
    // with a virtual file, and it is evaluated again on each iteration.
    return JBIterable.of(FileEditorManager.getInstance(project).getAllEditors())
      .filter(TextEditor.class)
      .map((fileEditor) -> fileEditor.getEditor())
      .filter(EditorEx.class)
      .filter((editor) -> editor.getVirtualFile() != null);
  }

  private static void restoreAttachedConsole(@NotNull Project project, @NotNull VirtualFile file) {
    // Order matters here. A console already attached needs only its toolbar. A console found for
    // the file is attached next. Only when neither exists does a SQL file get a console-less
    // toolbar, which configureConsoleToolbar shows only when the setting is on.
    if (!JdbcConsoleProvider.isItPossibleToAttachConsoleTo(file)) return;

    PsiFile psiFile = PsiManager.getInstance(project).findFile(file);
    if (psiFile == null) return;

    JdbcConsole existing = JdbcConsoleProvider.getAttachedConsole(project, file);
    if (existing != null) {
      configureConsoleToolbar(project, existing, file);
      return;
    }

    JdbcConsole attached = JdbcConsoleProvider.findAttachedConsole(project, file);
    if (attached != null) {
      JdbcConsoleProvider.attachConsole(project, attached, file);
      return;
    }

    if (DbSqlUtil.isSqlFile(psiFile)) {
      configureConsoleToolbar(project, null, file);
    }
  }

  /**
   * With the setting on, the header stays and only its colors are cleared. With it off, both the
   * permanent and the current header are removed. Either way, the editor background and gutter go
   * back to scheme colors.
   */
  public static void removeConsoleToolbar(@NotNull Project project, @NotNull VirtualFile file) {
    DatabaseSettings settings = DatabaseSettings.getSettings();
    for (FileEditor fileEditor : FileEditorManager.getInstance(project).getAllEditors(file)) {
      EditorEx editor = EditorUtil.getEditorEx(fileEditor);
      if (editor == null) {
        continue;
      }

      if (settings.alwaysShowConsoleToolbar) {
        JComponent headerComponent = editor.getPermanentHeaderComponent();
        headerComponent.setBackground(null);
        for (Component c : UIUtil.uiTraverser(headerComponent).filter((component) -> component instanceof ActionToolbar)) {
          c.setBackground(null);
        }
      }
      else {
        editor.setPermanentHeaderComponent(null);
        editor.setHeaderComponent(null);
      }

      editor.setBackgroundColor(null);
      // The inherited marker, not a fixed color, lets the gutter take its color from the parent
      // scheme again.
      editor.getColorsScheme().setColor(EditorColors.GUTTER_BACKGROUND, AbstractColorsScheme.INHERITED_COLOR_MARKER);
    }
  }

  public static void configureConsoleToolbar(@NotNull final Project project,
                                             @Nullable final JdbcConsole console,
                                             @NotNull final VirtualFile file) {
    // Without a console, a header is built only when the setting asks for it. With a console, a
    // header is always built for every editor of the file.
    if (console == null && !DatabaseSettings.getSettings().alwaysShowConsoleToolbar) {
      return;
    }

    final FileEditorManager fileEditorManager = FileEditorManager.getInstance(project);
    for (FileEditor fileEditor : fileEditorManager.getAllEditors(file)) {
      EditorEx editor = EditorUtil.getEditorEx(fileEditor);
      if (editor != null) {
        JdbcConsole.buildHeaderComponent(editor, console);
      }
    }
  }

  /**
   * Works only for files whose data source delegate is a LocalDataSource. An existing console for
   * the file is reused. Otherwise a new one is built and shown, and the saved schema switch is
   * scheduled for it.
   */
  public static void configureConsole(@NotNull final VirtualFile file, @NotNull final FileEditorManager source) {
    final Project project = source.getProject();
    DbDataSource dbDataSource = DbConsoleRootType.getDataSource(project, file);
    Object delegate = dbDataSource == null ? null : dbDataSource.getDelegate();
    final LocalDataSource dataSource = delegate instanceof LocalDataSource ? (LocalDataSource)delegate : null;
    if (dataSource == null) return;

    // Files under ignored roots get no console; this is logged and the method returns.
    if (FileIndexFacade.getInstance(project).isUnderIgnored(file)) {
      LOG.warn(file.getPresentableUrl() + " is under ignored root, console not initialized");
      return;
    }

    final JdbcConsole console;
    final JdbcConsole existing = JdbcConsole.getConsole(source.getProject(), file);
    if (existing != null) {
      console = existing;
    }
    else {
      console = JdbcConsole.newConsole(project).forFile(file).fromDataSource(dataSource).buildAndShow();
      ChooseSchemaAction.scheduleSavedSchemaSwitch(console);
    }

    for (FileEditor fileEditor : source.getAllEditors(file)) {
      final EditorEx editor = EditorUtil.getEditorEx(fileEditor);
      // The header is built only for editors that have none yet, so a reopened editor does not get
      // a second header.
      if (editor != null && editor.getPermanentHeaderComponent() == null) JdbcConsole.buildHeaderComponent(editor, console);
    }
  }

  @Nullable
  public static JdbcConsole getDeadConsole(@NotNull VirtualFile file,
                                           @NotNull FileEditorManager source) {
    // A console is dead only when all of these hold: the project is open, no editor shows the
    // file, the console's tool window content is gone, and no open file has it attached. Any
    // failing check returns null.
    if (!source.getProject().isOpen()) return null;
    if (source.getAllEditors(file).length > 0) return null;

    JdbcConsole console = getConsole(file, source);
    if (console == null) return null;
    if (console.getView().isToolWindowContentPresent()) return null;
    // the console may still be attached to another open file
    for (VirtualFile openFile : source.getOpenFiles()) {
      if (JdbcConsoleProvider.getAttachedConsole(source.getProject(), openFile) == console) return null;
    }
    return console;
  }

  public static void consoleClosed(@NotNull VirtualFile file,
                                   @NotNull FileEditorManager source) {
    // Only consoles that getDeadConsole reports as unused are disposed. Otherwise closing the file
    // leaves the console running.
    JdbcConsole deadConsole = getDeadConsole(file, source);
    if (deadConsole != null) {
      Disposer.dispose(deadConsole);
    }
  }

  @Nullable
  public static JdbcConsole getConsole(@NotNull VirtualFile file, @NotNull FileEditorManager source) {
    // Looks up the console registered for exactly this file through the scripting client holder.
    return JdbcConsole.ScriptingDatabaseSessionClientHolder.INSTANCE.getClient(source.getProject(), file);
  }

  @Nullable
  public static VisibleDatabaseSessionClient findClient(@NotNull VirtualFile file, @NotNull FileEditorManager source) {
    // A console, possibly attached to the file, is preferred. The grid hookup's client is the
    // fallback, so a data editor also yields a client.
    JdbcConsole console = JdbcConsole.ScriptingDatabaseSessionClientHolder.INSTANCE.getMaybeAttachedClient(source.getProject(), file);
    if (console != null) return console;
    return GridDataHookUpManager.getInstance(source.getProject()).getClient(source.getProject(), file);
  }

  @Nullable
  public static DatabaseSession findSession(@NotNull AnActionEvent e) {
    Project project = e.getProject();
    if (project == null) return null;
    JdbcConsole session = JdbcConsole.findConsole(e);
    if (session != null) return session.getSession();
    DataGridSessionClient hookUp = GridDataHookUpManager.getInstance(project).getClient(e);
    return hookUp == null ? null : hookUp.getSession();
  }

  private static void configureToolbar(@NotNull VirtualFile file, @NotNull FileEditorManager fileEditorManager) {
    // For each text editor of a database object file, this adds the header toolbar. For element
    // files it also starts the loading indicator or the lazy load.
    for (FileEditor fileEditor : fileEditorManager.getAllEditors(file)) {
      if (fileEditor instanceof TextEditor) {
        Editor editor = ((TextEditor)fileEditor).getEditor();

        configureToolbar(fileEditorManager.getProject(), file, editor);

        if (file instanceof DatabaseElementVirtualFileImpl) {
          processLoading(fileEditorManager.getProject(), fileEditor, (DatabaseElementVirtualFileImpl)file);
        }
      }
    }
  }

  private static void processLoading(Project project, FileEditor fileEditor, DatabaseElementVirtualFileImpl vf) {
    // If the file is already loading, the loading panel shows its spinner at once.
    JComponent editorComponent = fileEditor.getComponent();
    if (editorComponent instanceof JBLoadingPanel && vf.isBusy()) {
      ((JBLoadingPanel)editorComponent).startLoading();
    }

    boolean fileContentLoaded = Boolean.TRUE.equals(FILE_CONTENT_LOADED.get(vf));
    // When the content was never loaded and no load is running, the load waits until the editor
    // component is first shown, because UiNotifyConnector.Once fires showNotify a single time. A
    // tab that is never shown is never loaded.
    if (!fileContentLoaded && !vf.isBusy()) {
      new UiNotifyConnector.Once(editorComponent, new Activatable.Adapter() {
        @Override
        public void showNotify() {
          DatabaseEditorHelper.reloadIfNeeded(project, vf);
        }
      });
    }
  }

  @NotNull
  public static Promise<Void> reloadIfNeeded(@NotNull Project project, DatabaseElementVirtualFileImpl vf) {
    // The flag is set before scheduling, so later calls or notifications do not schedule a second
    // load. It stays set even if that load fails, and only the Reload action reloads after that.
    // Skipped calls return an already resolved promise.
    if (!vf.isBusy() && !Boolean.TRUE.equals(FILE_CONTENT_LOADED.get(vf))) {
      FILE_CONTENT_LOADED.set(vf, Boolean.TRUE);
      return scheduleReload(project, vf);
    }
    return Promises.resolvedPromise();
  }

  private static void setDdlEditorsDisplayName(@NotNull VirtualFile file, @NotNull FileEditorManager fem) {
    // Casts the manager to FileEditorManagerEx to reach the splitters. Every text-editor tab of
    // every composite for the file is renamed "DDL".
    for (EditorWithProviderComposite composite : ((FileEditorManagerEx) fem).getSplitters().findEditorComposites(file)) {
      for (FileEditor editor : composite.getEditors()) {
        if (editor instanceof TextEditor) {
          composite.setDisplayName(editor, DDL_EDITOR_DISPLAY_NAME);
        }
      }
    }
  }

  /** A database object's file that shows its data, not its source. */
  public static boolean isDataFile(@Nullable VirtualFile file) {
    return file instanceof DatabaseElementVirtualFileImpl && !((DatabaseElementVirtualFileImpl)file).isSource();
  }

  public static boolean isTableDataAvailable(@Nullable DbElement element) {
    // True only for a non-null element of a data-table kind that lives in a local data source.
    return element != null && DbImplUtil.isDataTable(element.getKind()) && DbImplUtil.isInLocalDataSource(element);
  }

  public static boolean isDefinitionAvailable(@Nullable DbElement element) {
    // A DbTable of kind TABLE needs only a local data source. Every other element, including views
    // and sequences that are DbTable, needs a BasicElement delegate or a definition the database
    // can return.
    return element instanceof DbTable && element.getKind() == ObjectKind.TABLE ?
           DbImplUtil.isInLocalDataSource(element) :
           hasNewCodegen(element) || isRawDefinitionAvailable(element);
  }

  public static boolean isRawDefinitionAvailable(@Nullable DbElement element) {
    // Package checks come first, so a ROUTINE whose parent is a DbPackage returns
    // supportsPackageDefinition, not supportsProcedureDefinition. DbTable kinds map to their own
    // dialect checks, and system views use their own flag. Any other kind, or an element the IDE
    // cannot connect to, gives false.
    if (element == null || !DbImplUtil.canConnectTo(element)) return false;
    DatabaseDialect dialect = DbImplUtil.getDatabaseDialect(element);
    ObjectKind kind = element.getKind();
    if (kind == ObjectKind.PACKAGE || kind == ObjectKind.BODY || element.getParent() instanceof DbPackage) {
      return dialect.supportsPackageDefinition();
    }
    if (kind == ObjectKind.ROUTINE) {
      return dialect.supportsProcedureDefinition();
    }
    if (element instanceof DbTable) {
      boolean system = ((DbTable)element).isSystem();
      if (kind == ObjectKind.VIEW) {
        return system ? dialect.supportsSystemViewDefinition() : dialect.supportsViewDefinition();
      }
      if (kind == ObjectKind.SEQUENCE) {
        return dialect.supportsSequenceDefinition();
      }
      if (kind == ObjectKind.SYNONYM) {
        return dialect.supportsSynonymDefinition();
      }
      if (kind == ObjectKind.TABLE) {
        return dialect.supportsTableDefinition();
      }
    }
    return false;
  }

  @NotNull
  public static StringBuilder generateDefinition(@NotNull final DbElement element,
                                                 @NotNull final StringBuilder sb) {
    Project project = element.getProject();
    // Only BasicElement delegates can be scripted. Any other delegate appends a SQL comment naming
    // its class. Text is appended to the given builder, and that same builder is returned.
    if (element.getDelegate() instanceof BasicElement) {
      BasicElement e = (BasicElement)element.getDelegate();
      CharSequence def = generateDefinitionUsingScriptingService(project, e);
      sb.append(def);
    }
    else {
      sb.append("-- Unexpected: ").append(element.getDelegate().getClass().getSimpleName()).append("\n");
    }
    return sb;
  }

  public static boolean hasNewCodegen(@Nullable DbElement element) {
    if (element == null) return false;
    return element.getDelegate() instanceof BasicElement;
  }

  @NotNull
  public static CharSequence generateDefinitionUsingScriptingService(@Nullable Project project, @NotNull BasicElement element) {
    if (element instanceof BasicSourceAware && ((BasicSourceAware)element).isObfuscated()) {
      return "-- The source text is obfuscated\n";
    }

    BasicModel model = element.getModel();
    BasicDatabase database = element.getDatabase();
    // An element with no database whose parent is a multi-database root is scripted against that
    // root's current database. This lets objects that sit directly under the root still get a
    // definition.
    BasicMultiDatabaseRoot root = database == null ? ObjectUtils.tryCast(element.getParent(), BasicMultiDatabaseRoot.class) : null;
    if (root != null) database = root.getCurrentDatabase();

    if (model == null) return "-- no model\n";
    if (database == null) return "-- no database\n";

    // A schema expands into all of its scriptable major objects, while any other element is
    // scripted alone. The current namespace is the element's schema if present, otherwise its
    // database.
    ScriptGenerator scriptGenerator = ScriptGenerators.INSTANCE.byModel(model);
    ScriptingSingleModelTaskBuilder task = new ScriptingSingleModelTaskBuilder(model, ScriptCategory.CREATE_DEFINITION);
    if (element instanceof BasicSchema) {
      ContainerUtil.addAll(task.getElements(), UtilKt.getScriptableMajorObjects((BasicSchema)element));
    }
    else {
      task.getElements().add(element);
    }
    task.setCurrentNamespace(ObjectUtils.chooseNotNull(element.getSchema(), element.getDatabase()));
    ScriptingResult result = scriptGenerator.makeScript(task.build());
    // Without a project the raw script text is returned. With one, it is formatted in the SQL
    // dialect of the model's DBMS and falls back to the raw text if formatting fails. An empty
    // result becomes a "No source text available" comment.
    CharSequence src = project == null ? result.getScriptText() : tryFormat(project, DbSqlUtil.getSqlDialect(model.getDbms()), result.getScript());
    if (src.length() == 0) src = "-- No source text available\n";
    return src;
  }

  @NotNull
  private static CharSequence tryFormat(@NotNull Project project,
                                        @NotNull SqlLanguageDialect dialect,
                                        @NotNull CompositeText script) {
    // Each fragment becomes a chunk, flagged to be kept as is when its kind is not reformattable,
    // so formatting only touches reformattable fragments. A script with no fragments is returned
    // unformatted.
    List<TextWithRanges.Chunk> chunks = ContainerUtil.newArrayList();
    for (CompositeText.Fragment fragment : script.getFragments()) {
      chunks.add(new com.intellij.database.script.generator.Chunk(fragment.getText(), !fragment.getKind().getReformattable()));
    }
    if (chunks.isEmpty()) return script.getText();

    // Adapter that hands the formatter the chunk list, with the full script text as its string
    // form.
    TextWithRanges textWithRanges = new TextWithRanges() {
      @NotNull
      @Override
      public List<TextWithRanges.Chunk> getChunks() {
        return chunks;
      }

      @Override
      public String toString() {
        return script.getText().toString();
      }
    };
    CharSequence src = tryFormat(project, dialect, textWithRanges);
    return src == null ? script.getText() : src;
  }

  @Nullable
  private static CharSequence tryFormat(@NotNull Project project,
                                        @NotNull SqlLanguageDialect dialect,
                                        @NotNull TextWithRanges text) {
    // ProcessCanceledException is rethrown so cancellation keeps propagating, as the platform
    // requires. Any other throwable is logged, and null tells the caller to use the unformatted
    // text.
    try {
      return SqlPsiFacade.getInstance(project).format(project, dialect, text);
    }
    catch (ProcessCanceledException e) {
      throw e;
    }
    catch (Throwable th) {
      LOG.warn(th);
      return null;
    }
  }

  @NotNull
  public static StringBuilder loadOrGenerateDefinition(@NotNull DbElement element,
                                                       @NotNull StringBuilder sb) {
    DdlBuilder builder;
    try {
      // The length before loading is recorded so that only text appended by loadDefinition counts.
      // Content already in the builder is ignored.
      int length = sb.length();
      loadDefinition(element, sb);
      if (length != sb.length()) {
        return sb;
      }
      builder = new DdlBuilder(sb)
        .configureFor(element)
        .comment("definition is not available or empty\n");
    }
    catch (Exception e) {
      // The failure is logged at info level only. Its message goes into the output as a comment,
      // ahead of the generated definition.
      LOG.info(e);
      builder = new DdlBuilder(sb)
        .configureFor(element)
        .comment("Failed to load definition\n")
        .comment(ExceptionUtil.getNonEmptyMessage(e, "") + "\n\n");
    }
    builder.comment("auto-generated definition\n\n");
    return generateDefinition(element, sb);
  }

  @NotNull
  public static StringBuilder loadDefinition(@NotNull DbElement element, @NotNull StringBuilder sb) throws Exception {
    // Uses a connection provider for the element in the introspection department.
    return loadDefinition(ConnectionProvider.forElement(element, DGDepartment.INTROSPECTION), element, sb);
  }

  @NotNull
  public static StringBuilder loadDefinition(@NotNull ConnectionProvider provider, @NotNull DbElement element,
                                             @NotNull StringBuilder sb) throws Exception {
    try {
      // If the connection cannot be acquired, the provider's last exception is rethrown, or the
      // builder is returned unchanged when there is none. release runs in the finally block on
      // every path, including a failed acquire.
      if (provider.acquire()) {
        return loadDefinitionImpl(provider, element, sb);
      }
      else {
        Exception exception = provider.getLastException();
        if (exception != null) throw exception;
        return sb;
      }
    }
    finally {
      provider.release();
    }
  }

  public static void setCurrentSchemaSafe(@NotNull DatabaseDialectEx dialect,
                                          @Nullable ObjectPath path,
                                          @NotNull DatabaseConnection connection) {
    // Builds the dialect's statement for setting the search path. A null path, or a dialect that
    // gives no statement, executes nothing. Execution failures are logged as warnings and never
    // thrown to the caller.
    SearchPath searchPath = SearchPath.of(path);
    String statement = searchPath == null ? null : dialect.sqlSetSearchPath(searchPath);
    if (statement == null) return;

    try {
      SmartStatements.poweredBy(connection).simple().barren().execute(statement);
    }
    catch (Exception e) {
      DataSourceUiUtil.LOG.warn(statement, e);
    }
  }

  @NotNull
  private static StringBuilder loadDefinitionImpl(@NotNull ConnectionProvider provider,
                                                  DbElement element,
                                                  @NotNull StringBuilder sb) throws Exception {
    ObjectKind kind = element.getKind();

    // Packages, package bodies and members of a package resolve to their enclosing DbPackage and
    // load the package definition. The boolean argument is true only when the element itself has
    // kind PACKAGE.
    DbPackage pkg = kind == ObjectKind.PACKAGE || kind == ObjectKind.BODY || element.getParent() instanceof DbPackage
                    ? DasUtil.<DbPackage>getParentOfClass(element, DbPackage.class, false)
                    : null;
    if (pkg != null) {
      DbImplUtil.tryLoadPackageDefinition(provider, pkg, kind == ObjectKind.PACKAGE, sb);
    }
    else if (element instanceof DbRoutine) {
      DbImplUtil.tryLoadProcedureDefinition(provider, (DbRoutine)element, sb);
    }
    else if (element instanceof DbTable) {
      if (kind == ObjectKind.TABLE) {
        DbImplUtil.tryLoadTableDefinition(provider, (DbTable)element, sb);
      }
      else if (kind == ObjectKind.VIEW) {
        DbImplUtil.tryLoadViewDefinition(provider, (DbTable)element, sb);
      }
      else if (kind == ObjectKind.SEQUENCE) {
        DbImplUtil.tryLoadSequenceDefinition(provider, (DbTable)element, sb);
      }
      else if (kind == ObjectKind.SYNONYM) {
        DbImplUtil.tryLoadSynonymDefinition(provider, (DbTable)element, sb);
      }
    }
    else {
      throw new IllegalArgumentException("unknown element: " + element);
    }
    // Non-empty output always ends with a newline, so any text appended afterwards starts on its
    // own line.
    if (sb.length() != 0 && sb.charAt(sb.length() - 1) != '\n') sb.append('\n');
    return sb;
  }

  @NotNull
  public static Promise<Void> scheduleReload(@NotNull final Project project,
                                             @NotNull final DatabaseElementVirtualFileImpl virtualFile) {
    return new Computable<Promise<Void>>() {
      @Override
      public Promise<Void> compute() {
        // Busy is set at once, so the Reload action and reloadIfNeeded see that a load is running.
        // The finally block in loadContent clears it.
        virtualFile.setBusy(true);
        return AsyncUtil.runAsync(this::onReady, DataSourceStorage.getProjectStorage(project)::doWhenInitialized);
      }

      public Promise<Void> onReady() {
        // The spinner is started on the UI thread, and only while the project is still alive.
        UIUtil.invokeLaterIfNeeded(() -> {
          if (!project.isDisposed()) setVisualProgress(project, virtualFile, true);
        });
        return AsyncUtil.runAsync(this::loadContent, ApplicationManager.getApplication()::executeOnPooledThread)
          .thenAsync(ignored -> AsyncUtil.runAsync(this::finish, ApplicationManager.getApplication()::invokeLater));
      }

      public Promise<Void> loadContent() {
        // A disposed project stops the chain with a cancelled promise before any work is done.
        if (project.isDisposed()) return Promises.cancelledPromise();
        StringBuilder sb = new StringBuilder();
        try {
          DbElement element = virtualFile.findElement(project);
          if (element == null) {
            sb.append("-- invalid target");
          }
          else {
            Dbms dbms = DbImplUtil.getDbms(element);
            // DBMSs with a native introspector, and elements whose raw definition the dialect
            // cannot give, always get generated DDL. Otherwise the database text is tried first,
            // with generation as the fallback.
            if (DBIntrospectorFactory.hasNativeIntrospector(dbms) || !DatabaseEditorHelper.isRawDefinitionAvailable(element)) {
              sb.append("-- auto-generated definition\n");
              generateDefinition(element, sb);
            }
            else {
              loadOrGenerateDefinition(element, sb);
            }

            // Ensures the file is never left empty when an element was found.
            if (sb.length() == 0) {
              sb.append("-- definition is not available or empty");
            }
          }
        }
        catch (Exception e) {
          // The exception's stack trace is turned into SQL line comments, one "-- " per line, so
          // the file still holds valid SQL text.
          String trace = ExceptionUtil.getUserStackTrace(e, DataSourceUiUtil.LOG);
          for (String s : trace.split("\n")) sb.append("-- ").append(s).append("\n");
        }
        finally {
          // Runs whatever happened above. The content is stored with line separators normalized to
          // "\n", as platform documents require, and busy is cleared.
          String content = StringUtil.convertLineSeparators(sb.toString());
          virtualFile.setContent(content);
          virtualFile.setBusy(false);
        }

        return Promises.resolvedPromise();
      }

      public Promise<Void> finish() {
        // Stops with a cancelled promise if the project was disposed or the file became invalid
        // while loading. The spinner is stopped before the document is looked up.
        if (project.isDisposed() || !virtualFile.isValid()) return Promises.cancelledPromise();
        setVisualProgress(project, virtualFile, false);

        Document document = FileDocumentManager.getInstance().getDocument(virtualFile);
        if (document == null) return Promises.cancelledPromise();
        
        Runnable docUpdateRunnable = () -> {
          PsiFile file = PsiDocumentManager.getInstance(project).getPsiFile(document);
          DbElement element = virtualFile.findElement(project);
          DasNamespace object = element == null ? null : DbImplUtil.getSearchPathObject(element);
          // The object's search-path namespace is stored on the PSI file. The document then takes
          // the text that loadContent saved on the virtual file.
          DatabaseDataKeys.SEARCH_PATH_KEY.set(file, ObjectPaths.searchPathOf(object));
          document.setText(virtualFile.getContent());
          // Reformatting runs only when the REFORMAT_ON_PASTE setting equals 4. The document is
          // committed first so the PSI matches the new text.
          boolean reformatOnPaste = CodeInsightSettings.getInstance().REFORMAT_ON_PASTE == 4;
          if (file != null && reformatOnPaste) {
            PsiDocumentManager.getInstance(project).commitDocument(document);
            CodeStyleManager.getInstance(project).reformat(file);
          }
        };

        // The file and document are made writable only for this update. The finally block restores
        // the original writability even if the write command throws.
        boolean writable = virtualFile.isWritable();
        try {
          virtualFile.setWritableInner(true);
          document.setReadOnly(false);
          WriteCommandAction.runWriteCommandAction(project, () -> {
            // An empty document means the first fill. A non-undoable action is recorded for it
            // before the text is set.
            if (document.getTextLength() == 0) {
              DocumentReference reference = DocumentReferenceManager.getInstance().create(document);
              UndoManager.getInstance(project).nonundoableActionPerformed(reference, false);
            }
            docUpdateRunnable.run();
          });
        }
        finally {
          virtualFile.setWritableInner(writable);
          document.setReadOnly(!writable);
        }

        return Promises.resolvedPromise();
      }
    }.compute();
  }

  private static void setVisualProgress(@NotNull Project project, @NotNull VirtualFile file, boolean flag) {
    // Starts or stops the loading panel of every text editor that shows the file. Editors without
    // a JBLoadingPanel component are skipped.
    for (FileEditor fileEditor : FileEditorManager.getInstance(project).getAllEditors(file)) {
      if (fileEditor instanceof TextEditor) {
        JComponent editorComponent = fileEditor.getComponent();
        if (editorComponent instanceof JBLoadingPanel) {
          JBLoadingPanel component = (JBLoadingPanel)editorComponent;
          if (flag) component.startLoading();
          else component.stopLoading();
        }
      }
    }
  }

  private static void configureToolbar(@NotNull Project project,
                                       @NotNull VirtualFile virtualFile,
                                       @NotNull Editor editor) {
    // Editors that already have a permanent header are left alone, so opening a file again does
    // not stack toolbars.
    if (((EditorEx)editor).getPermanentHeaderComponent() != null) return;

    DefaultActionGroup group = new DefaultActionGroup();

    // Routine execution and the console chooser are offered only for database source files.
    boolean isDbSrc = DbSrcUtils.isDbSrcFile(virtualFile);
    if (isDbSrc) {
      group.add(new ExecuteRoutineFromFileAction());
    }

    AnAction dataAction = new DumbAwareAction() {
      @Override
      public void update(@NotNull AnActionEvent e) {
        VirtualFile file = e.getData(CommonDataKeys.VIRTUAL_FILE);
        // The kind comes from the source-file path, or from an element file in source mode.
        // Element files in data mode yield null, so the action is hidden there.
        ObjectKind kind = DbSrcUtils.isDbSrcFile(file)
                          ? DbImplUtil.getKind(file)
                          : file instanceof DatabaseElementVirtualFileImpl &&
                            ((DatabaseElementVirtualFileImpl)file).isSource()
                            ? ((DatabaseElementVirtualFileImpl)file).getObjectKind()
                            : null;
        e.getPresentation().setEnabledAndVisible(DbImplUtil.isDataTable(kind));
      }

      @Override
      public void actionPerformed(@NotNull AnActionEvent e) {
        Project project = e.getProject();
        if (project == null) return;
        VirtualFile file = e.getData(CommonDataKeys.VIRTUAL_FILE);
        PsiNavigateUtil.navigate(DbImplUtil.findElement(project, file));
      }
    };
    // Takes the presentation and shortcut of the registered "Jdbc.OpenEditor.Data" action. The
    // shortcut is then bound on this editor's component.
    ActionUtil.copyFrom(dataAction, "Jdbc.OpenEditor.Data");
    dataAction.registerCustomShortcutSet(editor.getComponent(), null);

    // Element files get the Reload action. Database source files get Submit, Reload, Revert and
    // Diff. The data action is always added last.
    if (virtualFile instanceof DatabaseElementVirtualFileImpl) {
      addSpecificActions(editor, group, (DatabaseElementVirtualFileImpl)virtualFile);
    }
    else if (isDbSrc) {
      addSpecificActions(editor, group, virtualFile);
    }

    group.add(dataAction);

    ActionManager actionManager = ActionManager.getInstance();
    ActionToolbar leftToolbar = actionManager.createActionToolbar(ActionPlaces.EDITOR_TOOLBAR, group, true);
    // Toolbar actions are updated against the editor's content component, so their data context is
    // this editor.
    leftToolbar.setTargetComponent(editor.getContentComponent());

    JComponent component = leftToolbar.getComponent();
    EditorHeaderComponent headerComponent = new EditorHeaderComponent();
    headerComponent.add(component, BorderLayout.WEST);

    // add console choosing action toolbar
    if (isDbSrc) {
      AnAction chooseConsoleAction = actionManager.getAction("Console.Jdbc.ChooseOneDataSourceConsole");
      ActionToolbar rightToolbar = actionManager.createActionToolbar(ActionPlaces.EDITOR_TOOLBAR, new DefaultActionGroup(chooseConsoleAction), true);
      rightToolbar.setTargetComponent(editor.getContentComponent());
      headerComponent.add(rightToolbar.getComponent(), BorderLayout.EAST);
    }

    ((EditorEx)editor).setPermanentHeaderComponent(headerComponent);
    editor.setHeaderComponent(headerComponent);

    configureEditorHeader(project, virtualFile, headerComponent);
  }

  private static void addSpecificActions(@NotNull Editor editor,
                                         DefaultActionGroup group,
                                         DatabaseElementVirtualFileImpl file) {
    // The Reload action is disabled while the file is busy. It calls scheduleReload directly, so
    // it works even after FILE_CONTENT_LOADED was set.
    group.addSeparator();

    RefreshAction reloadAction = new RefreshAction("Reload", "", PlatformIcons.SYNCHRONIZE_ICON) {
      @Override
      public void update(@NotNull AnActionEvent e) {
        e.getPresentation().setEnabled(e.getProject() != null && !file.isBusy());
      }

      @Override
      public void actionPerformed(@NotNull AnActionEvent e) {
        Project project = e.getProject();
        if (project == null) return;
        DatabaseEditorHelper.scheduleReload(project, file);
      }
    };
    reloadAction.registerShortcutOn(editor.getComponent());
    group.add(reloadAction);
  }

  private static void addSpecificActions(@NotNull Editor editor, DefaultActionGroup group, VirtualFile file) {
    RefreshAction reloadAction = new RefreshAction("Reload", "", PlatformIcons.SYNCHRONIZE_ICON) {
      @Override
      public void update(@NotNull AnActionEvent e) {
        DbElement element = getElement(e);
        // Reload is enabled only when the source file's element has a local data source that is
        // not in a batch. It refreshes that element through schema synchronization, not by
        // reloading text.
        LocalDataSource dataSource = element == null ? null : ObjectUtils.tryCast(element.getDataSource().getDelegate(), LocalDataSource.class);
        e.getPresentation().setEnabled(e.getProject() != null && dataSource != null && !dataSource.isInBatch());
      }

      @Override
      public void actionPerformed(@NotNull AnActionEvent e) {
        DbElement element = getElement(e);
        if (element == null) return;
        SynchronizeSchemaAction.refresh(e.getProject(), JBIterable.of(element));
      }

      @Nullable
      private DbElement getElement(@NotNull AnActionEvent e) {
        Project project = e.getProject();
        // The element is found again from the file path on every update, so a renamed or removed
        // object simply disables the action.
        return project == null ? null : DbSrcUtils.findDbElement(project, file.getPath(), DbElement.class);
      }
    };
    reloadAction.registerShortcutOn(editor.getComponent());


    AnAction revertAction = new DumbAwareAction() {
      @Override
      public void update(@NotNull AnActionEvent e) {
        // A null status or NOT_CHANGED disables Revert, so it acts only on files the tracker
        // reports as changed.
        FileStatus status = DbSrcChangesTracker.getInstance(null).getFileStatus().getStatus(file).getStatus();
        e.getPresentation().setEnabled(status != null && status != FileStatus.NOT_CHANGED);
      }

      @Override
      public void actionPerformed(@NotNull AnActionEvent e) {
        // The revert runs inside a write action. An IOException is shown as a notification and
        // does not propagate.
        ApplicationManager.getApplication().runWriteAction((Runnable)() -> {
          try {
            DbSrcUtils.revert(JBIterable.of(file));
          }
          catch (IOException ex) {
            DatabaseNotifications.REFACTORING_GROUP.createNotification("Failed to revert " + file.getUrl(), MessageType.INFO)
              .notify(e.getProject());
          }
        });
      }
    };
    ActionUtil.copyFrom(revertAction, "ChangesView.Revert");


    AnAction diffAction = new DumbAwareAction() {
      @Override
      public void update(@NotNull AnActionEvent e) {
        FileStatus status = DbSrcChangesTracker.getInstance(null).getFileStatus().getStatus(file).getStatus();
        e.getPresentation().setEnabled(status != null && status != FileStatus.NOT_CHANGED);
      }

      @Override
      public void actionPerformed(@NotNull AnActionEvent e) {
        // The tracker is flushed and updated for this file before its change is fetched. With no
        // change, no diff is shown.
        DbSrcChangesTracker.flushAndUpdateFiles(Collections.singletonList(file));
        Change change = DbSrcChangesTracker.getChange(file);
        if (change == null) return;
        ShowDiffAction.showDiffForChange(e.getProject(), JBIterable.of(change));
      }

      // Shortcut sets assigned to this action are discarded.
      protected void setShortcutSet(@NotNull ShortcutSet shortcutSet) {}
    };
    ActionUtil.copyFrom(diffAction, "Diff.ShowDiff");


    AnAction commitAction = new DumbAwareAction("Submit", null, DatabaseIcons.SubmitDB) {
      @Override
      public void update(@NotNull AnActionEvent e) {
        // Submit is hidden when migration is not supported for the file. When visible, it is
        // enabled only for changed files.
        boolean visible = e.getProject() != null && DbSrcMigration.isSupported(file);
        e.getPresentation().setVisible(visible);
        boolean enabled = visible;
        if (enabled) {
          FileStatus status = DbSrcChangesTracker.getInstance(null).getFileStatus().getStatus(file).getStatus();
          enabled = status != null && status != FileStatus.NOT_CHANGED;
        }
        e.getPresentation().setEnabled(enabled);
      }

      @Override
      public void actionPerformed(@NotNull AnActionEvent e) {
        // update shows this action only when the event has a project. The dialog gets the file's
        // data source, the search path derived from its path, and the file itself.
        Project project = ObjectUtils.assertNotNull(e.getProject());
        DbDataSource dataSource = DbImplUtil.findDataSource(project, file);
        if (dataSource != null) {
          DbSrcMigration.showMigrationDialog(dataSource, dbSrcSearchPath(project, file, false), Collections.singletonList(file));
        }
      }
    };

    group.add(commitAction);
    group.add(reloadAction);
    group.add(revertAction);
    group.add(diffAction);
  }

  public static void openConsoleFile(@Nullable final DbElement element) {
    // Opens the data source's shared console file, not a new one.
    openConsoleFile(element, false);
  }

  public static void openConsoleFile(@Nullable final DbElement element, final boolean newInstance) {
    // Elements without a local data source open nothing. The context namespace is the model's
    // current root namespace for a data source element, otherwise the nearest enclosing namespace.
    LocalDataSource dataSource = element == null ? null : DbImplUtil.getMaybeLocalDataSource(element.getDataSource());
    if (dataSource == null) return;

    DasNamespace context = element instanceof DbDataSource
                           ? ((DbDataSource)element).getModel().getCurrentRootNamespace()
                           : DasUtil.getParentOfClass(element, DasNamespace.class, false);
    openConsoleFile(element.getProject(), dataSource, context, newInstance);
  }

  public static void openConsoleFile(@NotNull final Project project,
                                     @NotNull DasDataSource dataSource,
                                     @Nullable DasNamespace schema, boolean newInstance) {
    // newInstance always creates a new console file. Otherwise the shared file is created if
    // missing. A null file opens nothing.
    VirtualFile file = newInstance ? createNewConsoleVirtualFile(dataSource) : getConsoleVirtualFile(dataSource);
    if (file == null) return;
    openConsoleForFile(project, schema, file);
  }

  public static void openConsoleForFile(@NotNull Project project, @Nullable DasNamespace schema, VirtualFile file) {
    // The file is opened and focused first. JdbcConsole.getConsole then looks for a console bound
    // to it.
    FileEditorManager.getInstance(project).openFile(file, true);

    if (schema == null) return;
    JdbcConsole console = JdbcConsole.getConsole(project, file);
    DatabaseDialectEx dialect = console == null ? null : DbImplUtil.getDatabaseDialect(console);
    // With a console, the schema is first turned into its dialect's search-path object. The
    // auto-switch path is then applied to the console, or saved as the file's selection when there
    // is no console.
    schema = console == null ? schema : DbImplUtil.getSearchPathObject(dialect, schema);
    List<DasNamespace> namespaces = Collections.singletonList(schema);
    SearchPath searchPath = DbImplUtil.getAutoSwitchPath(console == null ? null : console.getDataSource(), ObjectPaths.of(namespaces));
    if (searchPath != null) {
      if (console != null) console.switchSchema(searchPath, false);
      else ChooseSchemaAction.setSelectedSearchPath(file, searchPath);
    }
    // The search path is also stored on the PSI file, even when it is null.
    DatabaseDataKeys.SEARCH_PATH_KEY.set(PsiManager.getInstance(project).findFile(file), searchPath);
  }

  @Nullable
  public static VirtualFile getConsoleRootDir(@NotNull DasDataSource dataSource) {
    final DbConsoleRootType rootType = DbConsoleRootType.getInstance();
    // The content root path is keyed by the data source's unique id. refreshAndFindFileByPath
    // refreshes the file system, so a directory made on disk is found, and null means it does not
    // exist.
    final String rootPath = rootType.getContentRootPath(dataSource.getUniqueId());
    return LocalFileSystem.getInstance().refreshAndFindFileByPath(rootPath);
  }

  @Nullable
  public static VirtualFile getConsoleVirtualFile(@NotNull DasDataSource dataSource) {
    final DbConsoleRootType rootType = DbConsoleRootType.getInstance();
    // The three content-file lookups differ only in the option: create if missing, existing only,
    // or always a new file.
    return ConsoleHistoryController.getContentFile(rootType, dataSource.getUniqueId(), ScratchFileService.Option.create_if_missing);
  }

  @Nullable
  public static VirtualFile findExistingConsoleVirtualFile(@NotNull DasDataSource dataSource) {
    final DbConsoleRootType rootType = DbConsoleRootType.getInstance();
    return ConsoleHistoryController.getContentFile(rootType, dataSource.getUniqueId(), ScratchFileService.Option.existing_only);
  }

  @Nullable
  public static VirtualFile createNewConsoleVirtualFile(@NotNull DasDataSource dataSource) {
    final DbConsoleRootType rootType = DbConsoleRootType.getInstance();
    return ConsoleHistoryController.getContentFile(rootType, dataSource.getUniqueId(), ScratchFileService.Option.create_new_always);
  }

  public static void configureEditorHeader(@Nullable Project project,
                                           @Nullable VirtualFile virtualFile,
                                           @Nullable JComponent headerComponent) {
    if (headerComponent == null) return;
    DataGrid dataGrid = DatabaseDataKeys.DATA_GRID_KEY.getData(DataManager.getInstance().getDataContext(headerComponent));

    // For console files that show a grid over a table, the color is taken from the table's own
    // file rather than the console file.
    DatabaseGridDataHookUp hookup = DbConsoleRootType.isConsoleFile(virtualFile) ? DataGridUtil.getDatabaseHookUp(dataGrid) : null;
    DasTable table = hookup == null ? null : hookup.getDatabaseTable();
    VirtualFile adjustedFile = table instanceof DbElement ? ((DbElement)table).getVirtualFile() : virtualFile;

    DatabaseColorManager.LocalColors state =
      project == null ? null : (DatabaseColorManager.LocalColors)DatabaseColorManager.getLocalColorManager(project).getState();
    // Toolbars need both useColors and useInToolbars, and the editor needs both useColors and
    // useInEditor. Example: useColors true, useInToolbars false, useInEditor true gives a plain
    // header over a colored editor.
    Color color = state == null || !state.useColors ? null : DatabaseColorManager.getColor(project, adjustedFile, true);

    Color toolbarColor = state == null || !state.useInToolbars ? null : color;
    headerComponent.setBackground(toolbarColor);
    for (Component c : UIUtil.uiTraverser(headerComponent).filter((component) -> component instanceof ActionToolbar)) {
      // Toolbar borders are emptied every time headers are configured, with or without a color.
      c.setBackground(toolbarColor);
      ((JComponent)c).setBorder(JBUI.Borders.empty());
    }

    Color editorColor = state == null || !state.useInEditor ? null : color;
    Editor editor = CommonDataKeys.EDITOR.getData(DataManager.getInstance().getDataContext(headerComponent));
    if (editor instanceof EditorEx) {
      Language lang = project == null ? null : LanguageUtil.getLanguageForPsi(project, ((EditorEx)editor).getVirtualFile());
      // Only editors whose language maps to the SQL file type get a background and gutter color. A
      // null color sends the gutter back to the inherited scheme color.
      if (lang != null && lang.getAssociatedFileType() == SqlFileType.INSTANCE) {
        ((EditorEx)editor).setBackgroundColor(editorColor);
        editor.getColorsScheme().setColor(EditorColors.GUTTER_BACKGROUND, ObjectUtils.notNull(editorColor, AbstractColorsScheme.INHERITED_COLOR_MARKER));
      }
    }
    else if (dataGrid != null) {
      // With no editor in the context, a data grid gets the color on its scroll pane and default
      // background.
      dataGrid.getScrollPane().setBackground(editorColor);
      dataGrid.getColorsScheme().setDefaultBackground(editorColor);
    }
  }

  @Nullable
  public static SearchPath getSearchPath(@NotNull PsiFile psiFile) {
    // A path cached on the PSI file is used first. Otherwise initSearchPath computes one and
    // stores it.
    SearchPath res = DatabaseDataKeys.SEARCH_PATH_KEY.get(psiFile);
    return res != null ? res : initSearchPath(psiFile);
  }

  @Nullable
  public static SearchPath dbSrcSearchPath(@NotNull Project project, @Nullable VirtualFile vfile, boolean schema) {
    // The data source id is read from the source file and the object path from the file path. The
    // path is then walked up to the ancestor of the dialect's search-path kind. Example: a table
    // path under schema S in a dialect whose kind is SCHEMA gives a SearchPath for S.
    String dataSourceId = vfile == null ? null : DbSrcUtils.getDataSource(vfile);
    DbDataSource dataSource = dataSourceId == null ? null : DbPsiFacade.getInstance(project).findDataSource(dataSourceId);
    if (dataSource != null) {
      ObjectPath path = DbSrcUtils.getFullPath(vfile.getPath());
      if (path != null) {
        ObjectKind spKind = DbImplUtil.getDatabaseDialect(dataSource).getSearchPathObjectKind();
        // Dialects with no search-path kind give no path for database source files.
        if (spKind == null) return null;
        ObjectPath spPath = path.findParent(spKind, false);
        if (spPath != null) return SearchPath.of(spPath);
      }
    }
    return null;
  }

  @Nullable
  public static SearchPath initSearchPath(@NotNull PsiFile psiFile) {
    VirtualFile vfile = psiFile.getVirtualFile();
    Project project = psiFile.getProject();
    // Checked in order: the database source path, the path of a console with a resolvable data
    // source, the virtual file's stored path in unit-test mode, otherwise null. Every branch
    // stores its result on the PSI file.
    if (DbSrcUtils.isDbSrcFile(vfile)) {
      SearchPath path = dbSrcSearchPath(project, vfile, false);
      DatabaseDataKeys.SEARCH_PATH_KEY.set(psiFile, path);
      return path;
    }
    JdbcConsole console = JdbcConsole.findConsole(project, vfile);
    DbDataSource forcedDataSource = console != null ? DbImplUtil.getDbDataSource(project, console.getTarget()) : null;
    if (forcedDataSource != null) {
      SearchPath path = console.getSearchPath();
      DatabaseDataKeys.SEARCH_PATH_KEY.set(psiFile, path);
      return path;
    }
    if (ApplicationManager.getApplication().isUnitTestMode()) {
      SearchPath path = DatabaseDataKeys.SEARCH_PATH_KEY.get(vfile);
      DatabaseDataKeys.SEARCH_PATH_KEY.set(psiFile, path);
      return path;
    }
    DatabaseDataKeys.SEARCH_PATH_KEY.set(psiFile, null);
    return null;
  }

  @Nullable
  private static BasicNamedElement getNamed(@Nullable BasicElement element, @NotNull ObjectKind kind, @NotNull String name) {
    // Looks up a name in the element's naming family for the kind. A null element or family gives
    // null.
    NamingFamily<?> family = element == null ? null : (NamingFamily<?>)element.familyOf(kind);
    return family == null ? null : (BasicNamedElement)family.get(name);
  }

  @Nullable
  public static DasNamespace findNamespace(@NotNull Project project,
                                           @NotNull DasDataSource dataSource,
                                           @Nullable ObjectPath objectPath) {
    if (objectPath == null) return null;
    // A DbDataSource is unwrapped to its delegate so the basic model can be read.
    dataSource = dataSource instanceof DbDataSource ? ((DbDataSource)dataSource).getDelegate() : dataSource;
    BasicModel model = ObjectUtils.tryCast(dataSource.getModel(), BasicModel.class);
    ObjectKind k = objectPath.kind;
    // Only SCHEMA and DATABASE paths are resolved; any other kind gives null.
    if (model != null && (k == ObjectKind.SCHEMA || k == ObjectKind.DATABASE)) {
      BasicRoot root = model.getRoot();
      // In a modifiable multi-database root, a DATABASE path resolves by name. A SCHEMA path
      // resolves by its parent database's name and then its own name. Example: schema "public"
      // under database "db1" finds db1 first, then public inside it.
      if (root instanceof BasicModMultiDatabaseRoot) {
        if (k == ObjectKind.DATABASE) return (DasNamespace)getNamed(root, ObjectKind.DATABASE, objectPath.getName());
        ObjectPath parent = objectPath.parent;
        if (parent != null) {
          return (DasNamespace)getNamed(getNamed(root, ObjectKind.DATABASE, parent.getName()), ObjectKind.SCHEMA, objectPath.getName());
        }
      }
      // The remaining case is a schema with no parent path, or a root that is not multi-database.
      // All schemas are scanned, and the first exact name match wins.
      if (k != ObjectKind.SCHEMA) return null;
      for (BasicSchema schema : root.getAllSchemas()) {
        if (schema.getName().equals(objectPath.getName())) return schema;
      }
      return null;
    }
    return null;
  }

  @Nullable
  public static List<DasNamespace> findNamespaces(@NotNull Project project,
                                                  @NotNull DasDataSource dataSource,
                                                  @Nullable SearchPath searchPath) {
    if (searchPath == null) return null;
    // Each path is resolved with findNamespace. A null or empty search path gives null instead of
    // an empty list.
    List<DasNamespace> sp = JBIterable.from(searchPath.elements)
      .transform(path -> findNamespace(project, dataSource, path))
      .toList();
    return sp.isEmpty() ? null : sp;
  }
}
