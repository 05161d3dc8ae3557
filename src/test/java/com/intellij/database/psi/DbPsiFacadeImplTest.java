/*
 * Runs the application twice on one project directory with a temporary config path. It checks that
 * data sources added through DefaultDbPsiManager are listed in order and found by id, and that
 * they survive closing and reopening the project. Three H2 data sources are added, the third made
 * global, and two get a model introspected from a live in-memory database. After reopening, their
 * descriptions must match as sets, and a connection built through the saved driver file must run a
 * query. The finally block takes the global data source out of the global storage and restores the
 * config property.
 */
package com.intellij.database.psi;

import com.intellij.database.Dbms;
import com.intellij.database.console.JdbcDriverManager;
import com.intellij.database.dataSource.DataSourceStorage;
import com.intellij.database.dataSource.DatabaseConnection;
import com.intellij.database.dataSource.DatabaseConnectionManager;
import com.intellij.database.dataSource.LocalDataSource;
import com.intellij.database.dialects.base.introspector.jdbc.JdbcIntrospectorTest;
import com.intellij.database.model.DasColumn;
import com.intellij.database.model.DasModel;
import com.intellij.database.util.DbUtil;
import com.intellij.database.util.GuardedRef;
import com.intellij.idea.Main;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.util.concurrency.AppExecutorUtil;
import com.intellij.util.containers.ContainerUtil;

import java.io.File;
import java.io.PrintStream;
import java.io.OutputStream;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.locks.LockSupport;
import java.util.stream.Collectors;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

class DbPsiFacadeImplTest {
  @TempDir Path myDir;
  @TempDir Path myConfig;

  @Test
  void dataSourcesAreListedSavedWithTheProjectAndSeenAgainWhenItIsOpenedAgain() throws Exception {
    // setProperty returns the previous value or null, which the finally block uses to restore it.
    String old = System.setProperty("idea.config.path", myConfig.toString());
    LocalDataSource global = dataSource("everywhere", "jdbc:h2:mem:everywhere");
    // The EMP table is created in the same database the "everywhere" data source points to.
    try (Connection c = DriverManager.getConnection("jdbc:h2:mem:everywhere"); Statement s = c.createStatement()) {
      s.execute("create table EMP(ID int primary key, NAME varchar(30) not null)");
      // The introspected model holds EMP.ID and EMP.NAME, which later show up in describe.
      DasModel model = JdbcIntrospectorTest.introspect(c, Dbms.H2, "PUBLIC", new ArrayList<>()).getModel();
      Project project = open();
      // The first registered manager of that class.
      DefaultDbPsiManager manager = ContainerUtil.findInstance(DbPsiFacade.getInstance(project).getDbManagers(), DefaultDbPsiManager.class);
      // Listed in this order. The global one is third, and the orders data source never gets a
      // model.
      List<LocalDataSource> added = List.of(dataSource("shop", "jdbc:h2:mem:shop"), dataSource("orders", "jdbc:h2:mem:orders"), global);
      global.setGlobal(true);
      // the driver file is saved with the data source: a console opens on it when the project is opened again
      String jar = new File(org.h2.Driver.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
      added.get(0).setClasspathElements(List.of(() -> List.of("file://" + jar)));
      added.forEach(manager::addDataSource);
      List<DbDataSource> listed = DbPsiFacade.getInstance(project).getDataSources();
      // The listing keeps insertion order, with the global data source included.
      assertEquals(List.of("shop", "orders", "everywhere"), ContainerUtil.map(listed, DbDataSource::getName));
      // Lookup by unique id returns the same listed instance.
      assertSame(listed.get(1), DbPsiFacade.getInstance(project).findDataSource(listed.get(1).getUniqueId()));
      // a name taken is numbered
      assertEquals("shop (2)", DbUtil.createNewDataSourceName(project, "shop"));
      // the models are given while the pool is busy: they are saved before the project closes all the same
      for (int i = 0; i <= ForkJoinPool.getCommonPoolParallelism(); i++) AppExecutorUtil.getAppExecutorService().submit(() -> LockSupport.parkNanos(300_000_000L));
      added.get(0).setModel(model);
      global.setModel(model);
      ProjectManager.getInstance().closeAndDispose(project);

      Project again = open();
      // The facade's entries are unwrapped with getDelegate to compare the stored LocalDataSource
      // objects.
      List<LocalDataSource> seen = ContainerUtil.map(DbPsiFacade.getInstance(again).getDataSources(), ds -> (LocalDataSource)ds.getDelegate());
      // Compared as sets, so order does not matter, but id, name, URL, driver class and column
      // list must each match.
      assertEquals(describe(added), describe(seen));
      LocalDataSource shop = ContainerUtil.find(seen, ds -> ds.getName().equals("shop"));
      // The connection is built with the reopened project's default run configuration.
      // Try-with-resources closes it before the project is disposed.
      try (GuardedRef<DatabaseConnection> ref = DatabaseConnectionManager.getInstance().build(again, shop)
        .setRunConfiguration(JdbcDriverManager.getDriverManager(again).getDefaultRunConfiguration(shop)).create()) {
        // execute returns true when the statement yields a result set.
        assertTrue(ref.get().getJdbcConnection().createStatement().execute("select 1"));
      }
      ProjectManager.getInstance().closeAndDispose(again);
    }
    finally {
      // The global storage outlives the project, so the global data source is removed here whether
      // or not the test passed.
      DataSourceStorage.getStorage().removeDataSource(global);
      if (old == null) System.clearProperty("idea.config.path");
      else System.setProperty("idea.config.path", old);
    }
  }

  private Project open() throws Exception {
    Project project = new Project(myDir);
    // Main.start must return 0; its output is discarded.
    assertEquals(0, Main.start(project, new PrintStream(OutputStream.nullOutputStream())));
    SwingUtilities.invokeAndWait(() -> { }); // what the start left for the UI thread is done
    return project;
  }

  private static Set<String> describe(List<LocalDataSource> dataSources) {
    // Gives "id name url driverClass [TABLE.COLUMN spec, ...]" for each data source.
    return dataSources.stream().map(ds -> String.join(" ", ds.getUniqueId(), ds.getName(), ds.getUrl(), ds.getDatabaseDriver().getDriverClass(),
      ds.getModel().traverser().filter(DasColumn.class).map(col -> col.getDasParent().getName() + "." + col.getName() + " " + col.getDataType().getSpecification()).toList().toString())).collect(Collectors.toSet());
  }

  private static LocalDataSource dataSource(String name, String url) {
    // User "sa" with an empty password.
    LocalDataSource dataSource = new LocalDataSource(name, "org.h2.Driver", url, "sa", "");
    dataSource.setDatabaseDriver(com.intellij.database.dataSource.DatabaseDriverManager.getInstance().createDriver("org.h2.Driver", "H2", null));
    return dataSource;
  }
}
