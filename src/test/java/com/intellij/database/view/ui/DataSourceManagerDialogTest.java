/*
 * Shows that showLocalDataSourcesDialog gives drivers to the data sources passed in. Sources that
 * name the same driver class end up sharing one driver object. A source with no driver class is
 * left without a driver.
 */
package com.intellij.database.view.ui;

import com.intellij.database.dataSource.LocalDataSource;
import com.intellij.database.psi.DbPsiFacade;
import com.intellij.openapi.project.Project;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

class DataSourceManagerDialogTest {
  /**
   * JUnit injects a new temporary directory, used here as the project's root.
   */
  @TempDir Path myDir;

  @Test
  void dataSourcesWithoutDriverShareOneNewDriverOfTheirClass() {
    Project project = new Project(myDir);
    LocalDataSource first = new LocalDataSource("a", "org.h2.Driver", "jdbc:h2:mem:a", null, null);
    LocalDataSource second = new LocalDataSource("b", "org.h2.Driver", "jdbc:h2:mem:b", null, null);
    LocalDataSource noDriver = new LocalDataSource("c", null, "jdbc:unknown:c", null, null);

    DataSourceManagerDialog.showLocalDataSourcesDialog(DbPsiFacade.getInstance(project), List.of(first, second, noDriver));

    assertEquals("org.h2.Driver", first.getDatabaseDriver().getDriverClass());
    // assertSame requires one shared driver instance, not two equal ones.
    assertSame(first.getDatabaseDriver(), second.getDatabaseDriver());
    assertNull(noDriver.getDatabaseDriver());
  }
}
