/*
 * Checks that SqlDbManager refuses a list holding only a text file but, from a list with a .sql
 * file, creates a data source named after that file without its extension and holding its URL. The
 * source is recorded in the project's SqlDataSourceStorage, so both storage and manager list it,
 * and removing it clears both. The files are real and empty, written into a JUnit temporary
 * directory and found through the local file system.
 */
package com.intellij.sql.database;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collection;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

class SqlDbManagerTest {
  /**
   * JUnit injects a new temporary directory for each test, used both as the project path and as
   * the folder for the files.
   */
  @TempDir Path myDir;

  @Test
  void sqlFilesMakeADdlDataSourceThatCanBeRemoved() throws Exception {
    Project project = new Project(myDir);
    SqlDataSourceStorage storage = SqlDataSourceStorage.getInstance(project);
    SqlDbManager manager = new SqlDbManager(project, storage);
    VirtualFile schema = file("schema.sql");

    assertFalse(manager.canCreateDataSourceByFiles(List.of(file("notes.txt"))));
    Collection<SqlDataSource> created = manager.createDataSourceByFiles(List.of(file("notes.txt"), schema));
    // Only the first created data source is checked; its only URL is the schema file's, not the
    // text file's.
    SqlDataSourceImpl dataSource = (SqlDataSourceImpl)created.iterator().next();
    assertEquals("schema", dataSource.getName());
    assertArrayEquals(new String[]{schema.getUrl()}, dataSource.getUrls());
    assertEquals(List.of(dataSource), storage.getDataSources());
    assertEquals(List.of(dataSource), manager.getDataSources());

    manager.removeDataSource(dataSource);
    assertTrue(storage.getDataSources().isEmpty());
    assertTrue(manager.getDataSources().isEmpty());
  }

  private VirtualFile file(String name) throws Exception {
    Path path = Files.writeString(myDir.resolve(name), "");
    // refreshAndFindFileByPath makes the file just written visible to the virtual file system
    // before looking it up.
    return LocalFileSystem.getInstance().refreshAndFindFileByPath(path.toString());
  }
}
