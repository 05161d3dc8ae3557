// Stand-in for the database console: the console a JDBC session runs its statements in; consoles are kept per file.
package com.intellij.database.console;

import com.intellij.database.console.client.VisibleDatabaseSessionClient;
import com.intellij.database.console.session.DatabaseSession;
import com.intellij.database.dataSource.LocalDataSource;
import com.intellij.database.util.SearchPath;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.editor.ex.EditorEx;
import com.intellij.openapi.editor.impl.EditorHeaderComponent;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Consoles live in one static map keyed by file, and the project is not used in lookups. Only
 * buildAndShow adds to the map, and dispose removes a console's entry.
 */
public class JdbcConsole implements Disposable, VisibleDatabaseSessionClient {
  private static final Map<VirtualFile, JdbcConsole> ourConsoles = new ConcurrentHashMap<>();

  private final Project myProject;
  private final VirtualFile myFile;
  private final LocalDataSource myDataSource;
  private final View myView = new View();
  private volatile SearchPath mySearchPath;

  public JdbcConsole(LocalDataSource dataSource) {
    this(null, null, dataSource);
  }

  JdbcConsole(Project project, VirtualFile file, LocalDataSource dataSource) {
    myProject = project;
    myFile = file;
    myDataSource = dataSource;
  }

  public static Builder newConsole(Project project) {
    return new Builder(project);
  }

  public static JdbcConsole getConsole(Project project, VirtualFile file) {
    return file == null ? null : ourConsoles.get(file);
  }

  public static JdbcConsole findConsole(Project project, VirtualFile file) {
    return getConsole(project, file);
  }

  public static JdbcConsole findConsole(AnActionEvent e) {
    return findConsole(e.getProject(), e.getData(CommonDataKeys.VIRTUAL_FILE));
  }

  /** Puts the console's header over an editor. */
  public static void buildHeaderComponent(EditorEx editor, JdbcConsole console) {
    // The console argument is unused, so in this stub the header is empty.
    EditorHeaderComponent header = new EditorHeaderComponent();
    editor.setPermanentHeaderComponent(header);
    editor.setHeaderComponent(header);
  }

  public Project getProject() {
    return myProject;
  }

  public VirtualFile getFile() {
    return myFile;
  }

  public LocalDataSource getDataSource() {
    return myDataSource;
  }

  public LocalDataSource getTarget() {
    return myDataSource;
  }

  /** No session runs here. */
  @Override
  public DatabaseSession getSession() {
    return null;
  }

  public View getView() {
    return myView;
  }

  public SearchPath getSearchPath() {
    return mySearchPath;
  }

  public void switchSchema(SearchPath path, boolean force) {
    // In this stub force is ignored and only the stored path changes; no session switches schema.
    mySearchPath = path;
  }

  @Override
  public void dispose() {
    if (myFile != null) ourConsoles.remove(myFile, this);
  }

  /** The console's screen; it is never in the tool window here. */
  public static class View {
    public boolean isToolWindowContentPresent() {
      return false;
    }
  }

  public static final class Builder {
    private final Project myProject;
    private VirtualFile myFile;
    private LocalDataSource myDataSource;

    Builder(Project project) {
      myProject = project;
    }

    public Builder forFile(VirtualFile file) {
      myFile = file;
      return this;
    }

    public Builder fromDataSource(LocalDataSource dataSource) {
      myDataSource = dataSource;
      return this;
    }

    public JdbcConsole buildAndShow() {
      // Unlike the IDE's builder, nothing is shown and no session opens; the console only replaces
      // any earlier one for its file.
      JdbcConsole console = new JdbcConsole(myProject, myFile, myDataSource);
      if (myFile != null) ourConsoles.put(myFile, console);
      return console;
    }
  }

  /** Finds the console of a file. */
  public static final class ScriptingDatabaseSessionClientHolder {
    public static final ScriptingDatabaseSessionClientHolder INSTANCE = new ScriptingDatabaseSessionClientHolder();

    public JdbcConsole getClient(Project project, VirtualFile file) {
      return getConsole(project, file);
    }

    /** The file's own console, else the one attached to it. */
    public JdbcConsole getMaybeAttachedClient(Project project, VirtualFile file) {
      JdbcConsole console = getClient(project, file);
      return console != null ? console : JdbcConsoleProvider.getAttachedConsole(project, file);
    }
  }
}
