/*
 * Exercises DefaultDbPsiManager built directly over a project's DataSourceStorage. Adding,
 * renaming and removing data sources must show both in the storage and in the manager's own list.
 * Data source creation from files must accept only database files.
 */
package com.intellij.database.psi;

import com.intellij.database.dataSource.DataSourceStorage;
import com.intellij.database.dataSource.DatabaseDriverManager;
import com.intellij.database.dataSource.LocalDataSource;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

class DefaultDbPsiManagerTest {
  @TempDir Path myDir;

  @Test
  void dataSourcesAreAddedRenamedAndRemovedThroughTheProjectStorage() {
    Project project = new Project(myDir);
    DataSourceStorage storage = DataSourceStorage.getProjectStorage(project);
    // The project storage must be a DataSourceStorage.Prj, or the cast fails.
    DefaultDbPsiManager manager = new DefaultDbPsiManager(project, (DataSourceStorage.Prj)storage);
    // No driver is set yet, and the password is null.
    LocalDataSource dataSource = new LocalDataSource("shop", "org.h2.Driver", "jdbc:h2:mem:shop", "sa", null);

    // a data source without a driver is refused
    manager.addDataSource(dataSource);
    assertTrue(storage.getDataSources().isEmpty());

    dataSource.setDatabaseDriver(DatabaseDriverManager.getInstance().createDriver("org.h2.Driver", "H2", null));
    manager.addDataSource(dataSource);
    // Once the driver is set, the same call adds it.
    assertEquals(List.of(dataSource), storage.getDataSources());
    // the storage's notification reaches the manager's own list
    assertEquals(List.of(dataSource), manager.getDataSources());

    // Renaming goes through the manager but is read back from the storage.
    manager.setDataSourceName(dataSource, "orders");
    assertEquals("orders", storage.getDataSources().get(0).getName());

    // Removal empties both the storage and the manager's list.
    manager.removeDataSource(dataSource);
    assertTrue(storage.getDataSources().isEmpty());
    assertTrue(manager.getDataSources().isEmpty());
  }

  @Test
  void onlyDatabaseFilesMakeDataSources() throws Exception {
    Project project = new Project(myDir);
    DataSourceStorage storage = DataSourceStorage.getProjectStorage(project);
    DefaultDbPsiManager manager = new DefaultDbPsiManager(project, (DataSourceStorage.Prj)storage);
    // The file names differ only in extension, since both files are empty.
    VirtualFile db = file("shop.sqlite");
    VirtualFile sql = file("schema.sql");

    // A list qualifies if it holds a database file; the .sql file alone does not.
    assertTrue(manager.canCreateDataSourceByFiles(List.of(sql, db)));
    assertFalse(manager.canCreateDataSourceByFiles(List.of(sql)));
    // A non-database file yields no data sources.
    assertTrue(manager.createDataSourceByFiles(List.of(sql)).isEmpty());
    // the database file is offered in the data sources dialog, which is cancelled here: nothing is added
    assertTrue(manager.createDataSourceByFiles(List.of(db)).isEmpty());
    assertTrue(storage.getDataSources().isEmpty());
  }

  private VirtualFile file(String name) throws Exception {
    Path path = Files.writeString(myDir.resolve(name), "");
    // refreshAndFind makes the virtual file system pick up the file just written.
    return LocalFileSystem.getInstance().refreshAndFindFileByPath(path.toString());
  }
}
