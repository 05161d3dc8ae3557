/*
 * Runs one query through a JdbcEngine against an H2 data source and checks what reaches the bus:
 * column names, row values and errors. The bus is an anonymous DataBus.Producing whose auditor and
 * consumer write into copy-on-write lists that the test thread reads. jobFinished releases a
 * one-shot latch that run waits on. run then checks that the engine's connection is active,
 * terminates the engine and waits until the connection manager no longer lists it.
 */
package com.intellij.database.console;

import com.intellij.database.DataBus;
import com.intellij.database.dataSource.DatabaseConnection;
import com.intellij.database.dataSource.DatabaseConnectionManager;
import com.intellij.database.dataSource.DatabaseConnectionManagerTest;
import com.intellij.database.dataSource.LocalDataSource;
import com.intellij.database.datagrid.DataAuditor;
import com.intellij.database.datagrid.DataConsumer;
import com.intellij.database.datagrid.DataProducer;
import com.intellij.database.datagrid.DataRequest;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;

import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The console engine runs requests on a connection that the connection manager opens to an H2
 * data source through the data source's JDBC server process, and hands the results to the bus.
 */
class JdbcEngineTest {
  private static final Project PROJECT = new Project(Path.of("."));
  private static final DataRequest.Owner OWNER = () -> "test";

  private final List<String> myColumns = new CopyOnWriteArrayList<>();
  private final List<Object> myValues = new CopyOnWriteArrayList<>();
  private final List<String> myErrors = new CopyOnWriteArrayList<>();
  /**
   * Counts down once, so each run waits for one finished job. JUnit creates a new instance for
   * each test, so each test gets new lists and a new latch.
   */
  private final CountDownLatch myFinished = new CountDownLatch(1);

  private final DataBus.Producing myBus = new DataBus.Producing() {
    @Override
    public @NotNull DataAuditor getDataAuditor() {
      return new DataAuditor() {
        @Override
        public void error(@NotNull DataRequest.Context context, @Nullable String message, @Nullable Throwable th) {
          // Records only the message and drops the throwable, so assertions match on the message
          // text.
          myErrors.add(message);
        }

        @Override
        public void jobFinished(@NotNull DataRequest request, @NotNull DataProducer producer) {
          // Releases the wait in run. The failing-statement test relies on this call for a failed
          // request too.
          myFinished.countDown();
        }
      };
    }

    @Override
    public @NotNull DataConsumer getDataConsumer() {
      return new DataConsumer() {
        @Override
        public void setColumns(@NotNull DataRequest.Context context, int resultSetIndex, Column[] columns, int firstRowNum) {
          // Keeps the column names in the order they arrive, across all result sets.
          for (Column column : columns) myColumns.add(column.name);
        }

        @Override
        public void addRows(@NotNull DataRequest.Context context, List<Row> rows) {
          // Flattens every row into one list, so three one-column rows give [1, 2, 3].
          for (Row row : rows) myValues.addAll(List.of(row.values));
        }

        @Override
        public void afterLastRowAdded(@NotNull DataRequest.Context context, int total) {
        }
      };
    }
  };

  @AfterAll
  static void closeProject() {
    // The static project shared by both tests is disposed once, after all of them.
    ProjectManager.getInstance().closeAndDispose(PROJECT);
  }

  private void run(String query) throws Exception {
    LocalDataSource dataSource = DatabaseConnectionManagerTest.h2("engine");
    JdbcEngine engine = new JdbcEngine(PROJECT, myBus, dataSource, null);
    engine.processRequest(new DataRequest.QueryRequest(OWNER, query, new DataRequest.Constraints(0, 10, 0)));
    // Waits up to 30 seconds for jobFinished, so a lost callback fails the test instead of hanging
    // it.
    assertTrue(myFinished.await(30, TimeUnit.SECONDS));
    DatabaseConnection connection = engine.getCurrentConnection();
    assertTrue(DatabaseConnectionManager.getInstance().getActiveConnections().contains(connection));
    // Ending the engine releases its connection, and the manager lets it go.
    engine.terminate();
    // Release is not immediate, so this polls every 50 ms for up to 5 seconds before asserting
    // that the connection is gone.
    for (int i = 0; i < 100 && DatabaseConnectionManager.getInstance().getActiveConnections().contains(connection); i++) Thread.sleep(50);
    assertFalse(DatabaseConnectionManager.getInstance().getActiveConnections().contains(connection));
  }

  @Test
  void selectDeliversColumnsAndRows() throws Exception {
    run("select x as n from system_range(1, 3)");
    assertEquals(List.of(), myErrors);
    // H2 upper-cases the unquoted alias n, so the column arrives as N.
    assertEquals(List.of("N"), myColumns);
    // system_range values arrive as Long, hence 1L to 3L.
    assertEquals(List.of(1L, 2L, 3L), myValues);
  }

  @Test
  void badStatementReportsItsError() throws Exception {
    run("select * from no_such_table");
    // The error text carries the table name in upper case, and a failed statement delivers no
    // columns.
    assertTrue(myErrors.stream().anyMatch(e -> e.contains("NO_SUCH_TABLE")), myErrors::toString);
    assertEquals(List.of(), myColumns);
  }
}
