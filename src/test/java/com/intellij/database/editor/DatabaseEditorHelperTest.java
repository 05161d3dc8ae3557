/*
 * Exercises the database editor helper. It covers console files kept under the configured config
 * path, reloading an object's source file into its document, the DDL shown for introspected H2 and
 * HSQLDB objects, how a failed connection is reported and released, and the editor listener
 * installed at start. sourceFile fakes the virtual file the editor opens for an object, and ddl
 * runs scheduleReload on such a file and reads the resulting document. The parameterized test
 * starts the whole application on a project directory, syncs a file database, changes it, syncs
 * again, then reopens the project to find the saved model.
 */
package com.intellij.database.editor;

import com.intellij.database.access.ConnectionProvider;
import com.intellij.database.actions.SynchronizeSchemaAction;
import com.intellij.database.model.basic.BasicLikeColumn;
import com.intellij.database.psi.DbPsiFacade;
import com.intellij.notification.Notification;
import com.intellij.notification.Notifications;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.containers.JBIterable;
import java.io.File;
import java.util.List;
import javax.swing.SwingUtilities;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import com.intellij.database.console.DbConsoleRootType;
import com.intellij.database.Dbms;
import com.intellij.database.dataSource.DataSourceStorage;
import com.intellij.database.console.JdbcConsole;
import com.intellij.database.console.JdbcConsoleProvider;
import com.intellij.database.dataSource.DatabaseConnection;
import com.intellij.database.dataSource.DatabaseDriverManager;
import com.intellij.database.dataSource.LocalDataSource;
import com.intellij.database.dialects.base.introspector.jdbc.JdbcIntrospectorTest;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicModel;
import com.intellij.database.psi.DbDataSourceImpl;
import com.intellij.database.psi.DefaultDbPsiManager;
import com.intellij.database.psi.DbElement;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.psi.DbDataSource;
import com.intellij.database.vfs.DatabaseElementVirtualFileImpl;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.idea.Main;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.FileEditorManagerListener;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.OutputStream;
import java.io.PrintStream;

import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The console files of a data source, and loading an object's definition from the server.
 */
class DatabaseEditorHelperTest {
  @Test
  void consoleFilesAreMadeOncePerDataSourceAndAgainOnlyWhenANewOneIsAsked(@TempDir Path config) {
    // Console files are placed under idea.config.path, so the test points it at a temporary
    // directory and restores the old value afterwards.
    String old = System.setProperty("idea.config.path", config.toString());
    try {
      LocalDataSource dataSource = new LocalDataSource("h2", "org.h2.Driver", "jdbc:h2:mem:x", "sa", "");
      // Nothing exists before the first get, and find returns null instead of creating a file.
      assertNull(DatabaseEditorHelper.findExistingConsoleVirtualFile(dataSource));

      VirtualFile console = DatabaseEditorHelper.getConsoleVirtualFile(dataSource);
      assertNotNull(console);
      assertEquals("console.sql", console.getName());
      // A second get returns the same file rather than making another.
      assertEquals(console.getPath(), DatabaseEditorHelper.getConsoleVirtualFile(dataSource).getPath());
      assertEquals(console.getPath(), DatabaseEditorHelper.findExistingConsoleVirtualFile(dataSource).getPath());
      assertEquals(console.getParent().getPath(), DatabaseEditorHelper.getConsoleRootDir(dataSource).getPath());

      // Asking for a new console adds a numbered sibling: console.sql first, then console_1.sql.
      VirtualFile another = DatabaseEditorHelper.createNewConsoleVirtualFile(dataSource);
      assertEquals("console_1.sql", another.getName());
      assertTrue(DbConsoleRootType.isConsoleFile(another));
      // The directory that holds the consoles is not itself a console file.
      assertFalse(DbConsoleRootType.isConsoleFile(console.getParent()));
    }
    finally {
      // A null previous value means clearing, since System.setProperty rejects a null value.
      if (old == null) System.clearProperty("idea.config.path");
      else System.setProperty("idea.config.path", old);
    }
  }

  /** The file of the object's source as the editor opens it. */
  private static DatabaseElementVirtualFileImpl sourceFile(DbElement element, ObjectKind kind, String name) {
    // Anonymous file with a fixed element, kind and name. The data source follows from the
    // element, and a null element gives a null data source.
    return new DatabaseElementVirtualFileImpl() {
      @Override
      public DbElement findElement(Project project) {
        return element;
      }

      @Override
      public DbDataSource findDataSource(Project project) {
        return element == null ? null : element.getDataSource();
      }

      @Override
      public ObjectKind getObjectKind() {
        return kind;
      }

      @Override
      public boolean isSource() {
        return true;
      }

      @Override
      public String getPath() {
        return "/db/" + name;
      }

      @Override
      public String getName() {
        return name;
      }
    };
  }

  @Test
  void reloadingAFileWhoseObjectIsGoneShowsThatAndEndsTheLoad() throws Exception {
    DatabaseElementVirtualFileImpl file = sourceFile(null, ObjectKind.VIEW, "v");
    // With no element behind the file, reload writes a placeholder line into the document; the
    // blocking wait allows ten seconds.
    DatabaseEditorHelper.scheduleReload(new Project(Path.of(".")), file).blockingGet(10, TimeUnit.SECONDS);
    assertEquals("-- invalid target", FileDocumentManager.getInstance().getDocument(file).getText());
    // The busy flag is off once the load ends, even though the load failed.
    assertFalse(file.isBusy());
  }

  @Test
  void theDdlTabOfAnH2TableShowsItsCreateTable(@TempDir Path dir) throws Exception {
    try (Connection c = DriverManager.getConnection("jdbc:h2:mem:ddltab"); Statement s = c.createStatement()) {
      // The column types mix ones with a fractional precision such as time(2), ones that take no
      // size, and array and enum types.
      s.execute("create table ORDERS(ID int primary key, QTY int not null, TOTAL bigint, SHIPPED date, RATE real, PACKED time(2), ZONED time(2) with time zone, TAGS int array, KIND enum('a', 'b'))");
      LocalDataSource dataSource = new LocalDataSource("shop", "org.h2.Driver", "jdbc:h2:mem:ddltab", "sa", "");
      // Introspects the live connection for schema PUBLIC and sets the resulting model on the data
      // source.
      dataSource.setModel(JdbcIntrospectorTest.introspect(c, Dbms.H2, "PUBLIC", new ArrayList<>()).getModel());
      dataSource.setDatabaseDriver(DatabaseDriverManager.getInstance().createDriver("org.h2.Driver", "H2", null));
      Project project = new Project(dir);
      // The psi manager takes the project's storage, cast to the project-level kind.
      DefaultDbPsiManager manager = new DefaultDbPsiManager(project, (DataSourceStorage.Prj)DataSourceStorage.getProjectStorage(project));
      manager.addDataSource(dataSource);
      // Wraps the data source so that a model element can be turned into the DbElement the file
      // points at.
      DbDataSourceImpl dbDataSource = new DbDataSourceImpl(project, dataSource, manager);
      BasicElement table = JdbcIntrospectorTest.child(JdbcIntrospectorTest.child(((BasicModel)dataSource.getModel()).getRoot(), ObjectKind.SCHEMA, "PUBLIC"), ObjectKind.TABLE, "ORDERS");
      DatabaseElementVirtualFileImpl file = sourceFile(dbDataSource.findElement(table), ObjectKind.TABLE, "ORDERS");

      DatabaseEditorHelper.scheduleReload(project, file).blockingGet(10, TimeUnit.SECONDS);
      String text = FileDocumentManager.getInstance().getDocument(file).getText();
      assertTrue(text.contains("create table PUBLIC.ORDERS"), text);
      // the columns come first, then the key
      assertTrue(text.indexOf("QTY") < text.indexOf("primary key (ID)"), text);
      // it runs on a fresh database: the types keep no sizes H2 reports for types that take none
      try (Connection fresh = DriverManager.getConnection("jdbc:h2:mem:ddltabfresh"); Statement f = fresh.createStatement()) {
        // Running the generated text on an empty database shows that it is valid H2 exactly as
        // produced.
        f.execute(text);
      }
    }
  }

  /**
   * Finds an object by kind and name under schema PUBLIC in the data source's current model. It is
   * called again after each refresh, so it sees the model of that moment.
   */
  private static BasicElement inPublic(DbDataSource dataSource, ObjectKind kind, String name) {
    return JdbcIntrospectorTest.child(JdbcIntrospectorTest.child(((BasicModel)dataSource.getModel()).getRoot(), ObjectKind.SCHEMA, "PUBLIC"), kind, name);
  }

  /** The text of the object's DDL tab. */
  private static String ddl(Project project, DbDataSource dataSource, ObjectKind kind, String name) throws Exception {
    // Each call makes a new file over the element looked up in the present model.
    DatabaseElementVirtualFileImpl file = sourceFile(dataSource.findElement(inPublic(dataSource, kind, name)), kind, name);
    DatabaseEditorHelper.scheduleReload(project, file).blockingGet(10, TimeUnit.SECONDS);
    return FileDocumentManager.getInstance().getDocument(file).getText();
  }

  /** Reload reads the objects anew through the data source's JDBC server (its driver jar as driver file), saves the model and tells what fails. */
  @ParameterizedTest
  @CsvSource({"jdbc:h2:file:, org.h2.Driver, ''", "jdbc:hsqldb:file:, org.hsqldb.jdbc.JDBCDriver, ;shutdown=true"})
  void reloadReadsTheServerAnewAndTheDdlTabShowsTheNewColumnAndTheViewsSource(String prefix, String driver, String suffix, @TempDir Path dir) throws Exception {
    // The config path points into the temporary directory, so the started application keeps its
    // state there and the second start can read it back.
    String old = System.setProperty("idea.config.path", dir.resolve("config").toString());
    // For example, the H2 row gives jdbc:h2:file:<dir>/db, and the HSQLDB row also appends
    // ;shutdown=true.
    String url = prefix + dir.resolve("db") + suffix;
    try (Connection c = DriverManager.getConnection(url, "sa", ""); Statement s = c.createStatement()) {
      s.execute("create table T(ID int primary key)");
      s.execute("create view V as select ID from T");
      // H2 declares the routine as a Java alias and HSQLDB as an SQL function. Both bodies contain
      // return x, which the routine DDL check looks for in upper case.
      s.execute(driver.equals("org.h2.Driver") ? "create alias ADD_ONE as $$int addOne(int x) { return x + 1; }$$" : "create function ADD_ONE(x int) returns int return x + 1");
    }
    Project project = new Project(dir);
    try {
      // The start has to return 0, and its output is discarded.
      assertEquals(0, Main.start(project, new PrintStream(OutputStream.nullOutputStream())));
      SwingUtilities.invokeAndWait(() -> { }); // what the start left for the UI thread is done
      LocalDataSource dataSource = new LocalDataSource("shop", driver, url, "sa", "");
      dataSource.setDatabaseDriver(DatabaseDriverManager.getInstance().createDriver(driver, driver, null));
      // Path of the jar or directory the driver class was loaded from, given to the data source as
      // its only classpath entry.
      String jar = new File(Class.forName(driver).getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
      dataSource.setClasspathElements(List.of(() -> List.of("file://" + jar)));
      // Registers the data source with the project's default psi manager, so the facade can then
      // find it by its id.
      ContainerUtil.findInstance(DbPsiFacade.getInstance(project).getDbManagers(), DefaultDbPsiManager.class).addDataSource(dataSource);
      DbDataSource dbDataSource = DbPsiFacade.getInstance(project).findDataSource(dataSource.getUniqueId());
      // The refresh reads the server again through the data source's driver, and the DDL tabs
      // below are built from the resulting model.
      SynchronizeSchemaAction.refresh(project, JBIterable.of(dbDataSource));
      String text = ddl(project, dbDataSource, ObjectKind.VIEW, "V");
      assertTrue(text.contains("create view \"PUBLIC\".\"V\" as SELECT"), text);
      // a routine's tab shows its source too
      text = ddl(project, dbDataSource, ObjectKind.ROUTINE, "ADD_ONE");
      assertTrue(text.toUpperCase().contains("RETURN X"), text);

      // Changes the database behind the model: a new column, and a view redefined over it.
      try (Connection c = DriverManager.getConnection(url, "sa", ""); Statement s = c.createStatement()) {
        s.execute("alter table T add column QTY int");
        s.execute("drop view V");
        s.execute("create view V as select ID, QTY from T");
      }
      // Only the view is refreshed, yet the next check expects the table's new column as well.
      SynchronizeSchemaAction.refresh(project, JBIterable.of(dbDataSource.findElement(inPublic(dbDataSource, ObjectKind.VIEW, "V"))));
      text = ddl(project, dbDataSource, ObjectKind.TABLE, "T");
      assertTrue(text.contains("QTY"), text);
      text = ddl(project, dbDataSource, ObjectKind.VIEW, "V");
      assertTrue(text.contains("create view \"PUBLIC\".\"V\" as SELECT") && text.contains("QTY"), text);

      // a database that cannot be opened is told, and the model stays
      List<Notification> shown = new ArrayList<>();
      project.getMessageBus().connect().subscribe(Notifications.TOPIC, shown::add);
      // ifexists=true keeps the driver from creating a missing database, so this URL cannot be
      // opened.
      dataSource.setUrlSmart(prefix + dir.resolve("none") + suffix + ";ifexists=true");
      SynchronizeSchemaAction.refresh(project, JBIterable.of(dbDataSource));
      // Exactly one notification for the failure, and the earlier model is still there, as the
      // next check shows.
      assertEquals(1, shown.size());
      assertTrue(ddl(project, dbDataSource, ObjectKind.TABLE, "T").contains("QTY"));
      // Restores the working URL before the project is closed.
      dataSource.setUrlSmart(url);
    }
    finally {
      ProjectManager.getInstance().closeAndDispose(project);
    }
    // the model was saved: the project opened again has the new column
    Project again = new Project(dir);
    try {
      assertEquals(0, Main.start(again, new PrintStream(OutputStream.nullOutputStream())));
      SwingUtilities.invokeAndWait(() -> { });
      BasicElement t = inPublic(DbPsiFacade.getInstance(again).getDataSources().get(0), ObjectKind.TABLE, "T");
      assertInstanceOf(BasicLikeColumn.class, JdbcIntrospectorTest.child(t, ObjectKind.COLUMN, "QTY"));
    }
    finally {
      ProjectManager.getInstance().closeAndDispose(again);
      if (old == null) System.clearProperty("idea.config.path");
      else System.setProperty("idea.config.path", old);
    }
  }

  @Test
  void aConnectionThatCannotBeHadFailsTheLoadWithItsReasonAndIsReleased() {
    SQLException reason = new SQLException("no route to host");
    // An array, so that the anonymous provider can set the flag from inside.
    boolean[] released = {false};
    ConnectionProvider provider = new ConnectionProvider() {
      @Override
      public boolean acquire() {
        // acquire reports failure and leaves the reason in myLastException; the test expects
        // exactly this exception to come out of loadDefinition.
        myLastException = reason;
        return false;
      }

      @Override
      public DatabaseConnection getConnection() {
        // The test expects the load to stop after the failed acquire, so this method is not
        // reached.
        throw new IllegalStateException();
      }

      @Override
      public void release() {
        released[0] = true;
      }
    };
    // Proxy DbElement whose handler returns null for every call.
    DbElement element = (DbElement)Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{DbElement.class}, (p, m, a) -> null);
    StringBuilder sb = new StringBuilder("-- kept\n");
    // The exception from acquire is rethrown as is, release still runs, and the text already in
    // the builder stays untouched.
    assertSame(reason, assertThrows(SQLException.class, () -> DatabaseEditorHelper.loadDefinition(provider, element, sb)));
    assertTrue(released[0]);
    assertEquals("-- kept\n", sb.toString());
  }

  @Test
  void theStartInstallsTheEditorListenerThatReattachesAConsoleToItsReopenedFile(@TempDir Path dir) throws Exception {
    Project project = new Project(dir);
    VirtualFile file = LocalFileSystem.getInstance().refreshAndFindFileByPath(Files.writeString(dir.resolve("query.sql"), "select 1").toString());
    LocalDataSource dataSource = new LocalDataSource("h2", "org.h2.Driver", "jdbc:h2:mem:x", "sa", "");
    // The console is bound to the file before the start, so the listener installed at start has a
    // console to reattach.
    JdbcConsole console = JdbcConsole.newConsole(project).forFile(file).fromDataSource(dataSource).buildAndShow();
    assertEquals(0, Main.start(project, new PrintStream(OutputStream.nullOutputStream())));

    // Simulates reopening the file by publishing fileOpened directly on the project's message bus.
    project.getMessageBus().syncPublisher(FileEditorManagerListener.FILE_EDITOR_MANAGER).fileOpened(FileEditorManager.getInstance(project), file);
    assertSame(console, JdbcConsoleProvider.getAttachedConsole(project, file));
  }
}
