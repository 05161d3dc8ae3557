package com.intellij.database.editor;

import com.intellij.database.access.ConnectionProvider;
import com.intellij.database.console.DbConsoleRootType;
import com.intellij.database.console.JdbcConsole;
import com.intellij.database.console.JdbcConsoleProvider;
import com.intellij.database.dataSource.DatabaseConnection;
import com.intellij.database.dataSource.LocalDataSource;
import com.intellij.database.psi.DbElement;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.psi.DbDataSource;
import com.intellij.database.vfs.DatabaseElementVirtualFileImpl;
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
import java.sql.SQLException;
import java.util.concurrent.TimeUnit;

import org.jetbrains.concurrency.Promise;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The console files of a data source, and loading an object's definition from the server.
 */
class DatabaseEditorHelperTest {
  @Test
  void consoleFilesAreMadeOncePerDataSourceAndAgainOnlyWhenANewOneIsAsked(@TempDir Path config) {
    String old = System.setProperty("idea.config.path", config.toString());
    try {
      LocalDataSource dataSource = new LocalDataSource("h2", "org.h2.Driver", "jdbc:h2:mem:x", "sa", "");
      assertNull(DatabaseEditorHelper.findExistingConsoleVirtualFile(dataSource));

      VirtualFile console = DatabaseEditorHelper.getConsoleVirtualFile(dataSource);
      assertNotNull(console);
      assertEquals("console.sql", console.getName());
      assertEquals(console.getPath(), DatabaseEditorHelper.getConsoleVirtualFile(dataSource).getPath());
      assertEquals(console.getPath(), DatabaseEditorHelper.findExistingConsoleVirtualFile(dataSource).getPath());
      assertEquals(console.getParent().getPath(), DatabaseEditorHelper.getConsoleRootDir(dataSource).getPath());

      VirtualFile another = DatabaseEditorHelper.createNewConsoleVirtualFile(dataSource);
      assertEquals("console_1.sql", another.getName());
      assertTrue(DbConsoleRootType.isConsoleFile(another));
      assertFalse(DbConsoleRootType.isConsoleFile(console.getParent()));
    }
    finally {
      if (old == null) System.clearProperty("idea.config.path");
      else System.setProperty("idea.config.path", old);
    }
  }

  @Test
  void reloadingAFileWhoseObjectIsGoneShowsThatAndEndsTheLoad() throws Exception {
    DatabaseElementVirtualFileImpl file = new DatabaseElementVirtualFileImpl() {
      @Override
      public DbElement findElement(Project project) {
        return null;
      }

      @Override
      public DbDataSource findDataSource(Project project) {
        return null;
      }

      @Override
      public ObjectKind getObjectKind() {
        return ObjectKind.VIEW;
      }

      @Override
      public boolean isSource() {
        return true;
      }

      @Override
      public String getPath() {
        return "/db/v";
      }

      @Override
      public String getName() {
        return "v";
      }
    };
    Promise<Void> reload = DatabaseEditorHelper.scheduleReload(new Project(Path.of(".")), file);
    assertThrows(Exception.class, () -> reload.blockingGet(10, TimeUnit.SECONDS));
    assertEquals("-- invalid target", file.getContent());
    assertFalse(file.isBusy());
  }

  @Test
  void aConnectionThatCannotBeHadFailsTheLoadWithItsReasonAndIsReleased() {
    SQLException reason = new SQLException("no route to host");
    boolean[] released = {false};
    ConnectionProvider provider = new ConnectionProvider() {
      @Override
      public boolean acquire() {
        myLastException = reason;
        return false;
      }

      @Override
      public DatabaseConnection getConnection() {
        throw new IllegalStateException();
      }

      @Override
      public void release() {
        released[0] = true;
      }
    };
    DbElement element = (DbElement)Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{DbElement.class}, (p, m, a) -> null);
    StringBuilder sb = new StringBuilder("-- kept\n");
    assertSame(reason, assertThrows(SQLException.class, () -> DatabaseEditorHelper.loadDefinition(provider, element, sb)));
    assertTrue(released[0]);
    assertEquals("-- kept\n", sb.toString());
  }

  @Test
  void theStartInstallsTheEditorListenerThatReattachesAConsoleToItsReopenedFile(@TempDir Path dir) throws Exception {
    Project project = new Project(dir);
    VirtualFile file = LocalFileSystem.getInstance().refreshAndFindFileByPath(Files.writeString(dir.resolve("query.sql"), "select 1").toString());
    LocalDataSource dataSource = new LocalDataSource("h2", "org.h2.Driver", "jdbc:h2:mem:x", "sa", "");
    JdbcConsole console = JdbcConsole.newConsole(project).forFile(file).fromDataSource(dataSource).buildAndShow();
    assertEquals(0, Main.start(project, new PrintStream(OutputStream.nullOutputStream())));

    project.getMessageBus().syncPublisher(FileEditorManagerListener.FILE_EDITOR_MANAGER).fileOpened(FileEditorManager.getInstance(project), file);
    assertSame(console, JdbcConsoleProvider.getAttachedConsole(project, file));
  }
}
