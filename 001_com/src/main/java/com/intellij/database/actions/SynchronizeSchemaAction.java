package com.intellij.database.actions;

import com.intellij.database.DatabaseNotifications;
import com.intellij.database.console.JdbcDriverManager;
import com.intellij.database.dataSource.DataSourceStorage;
import com.intellij.database.dataSource.DatabaseConnection;
import com.intellij.database.dataSource.DatabaseConnectionManager;
import com.intellij.database.dataSource.LocalDataSource;
import com.intellij.database.dataSource.srcStorage.DbSrcModelStorage;
import com.intellij.database.introspection.DBIntrospectionOptions;
import com.intellij.database.introspection.DBIntrospector;
import com.intellij.database.introspection.DBIntrospectorFactory;
import com.intellij.database.model.basic.BasicModModel;
import com.intellij.database.psi.DbElement;
import com.intellij.database.run.ConsoleRunConfiguration;
import com.intellij.database.util.ErrorHandler;
import com.intellij.database.util.GuardedRef;
import com.intellij.openapi.progress.ProcessCanceledException;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.MessageType;
import com.intellij.util.ExceptionUtil;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.JBIterable;

import java.sql.SQLException;

import org.jetbrains.annotations.NotNull;

/**
 * Reads the objects of data sources anew from their databases.
 */
public final class SynchronizeSchemaAction {
  private SynchronizeSchemaAction() {
  }

  /**
   * Introspects the local data source of each element again, with the source texts, starting from its model, and hands the
   * new model to the data source and its storage, which saves it and tells the listeners. A failure is told to the user;
   * one before the reading starts (such as a refused connection) leaves the old model as it was.
   */
  public static void refresh(Project project, JBIterable<? extends DbElement> elements) {
    for (LocalDataSource dataSource : elements.map(e -> e.getDataSource().getDelegate()).filter(LocalDataSource.class).toSet()) {
      new Task.Backgroundable(project, "Synchronizing " + dataSource.getName(), true) {
        @Override
        public void run(@NotNull ProgressIndicator indicator) {
          ErrorHandler errors = new ErrorHandler();
          try {
            refresh(project, dataSource, indicator, errors);
          }
          catch (ProcessCanceledException e) {
            throw e;
          }
          catch (Exception e) {
            errors.addError(ExceptionUtil.getNonEmptyMessage(e, e.toString()), e);
          }
          String summary = errors.getSummary();
          if (!summary.isEmpty()) {
            DatabaseNotifications.DATABASE_EXECUTION_GROUP
              .createNotification("Synchronization of " + dataSource.getName() + " failed:\n" + summary, MessageType.ERROR).notify(project);
          }
        }
      }.queue();
    }
  }

  /** Connects as the data source's console does: through the JDBC server of its default run configuration. */
  private static void refresh(Project project, LocalDataSource dataSource, ProgressIndicator indicator, ErrorHandler errors)
    throws SQLException {
    JdbcDriverManager driverManager = JdbcDriverManager.getDriverManager(project);
    ConsoleRunConfiguration configuration = driverManager.getDefaultRunConfiguration(dataSource);
    try (GuardedRef<DatabaseConnection> ref = DatabaseConnectionManager.getInstance().build(project, dataSource)
      .setRunConfiguration(configuration).create()) {
      DatabaseConnection connection = ref.get();
      DBIntrospector introspector = DBIntrospectorFactory.createIntrospector(DbSrcModelStorage.createFactory(project, dataSource), connection,
                                                                             !DBIntrospectorFactory.supportedByNativeIntrospector(connection));
      BasicModModel model = introspector.init(ObjectUtils.tryCast(dataSource.getModel(), BasicModModel.class));
      introspector.setProgressIndicator(indicator);
      introspector.setErrorSink(errors::addError);
      introspector.setOptions(new DBIntrospectionOptions(DBIntrospectionOptions.SourceLoading.ALL_SOURCES, dataSource.getIntrospectionScope()));
      introspector.introspectAuto();
      introspector.detachFromDB();
      dataSource.setModel(model);
    }
    finally {
      driverManager.releaseDriver(dataSource, configuration);
    }
    DataSourceStorage.getProjectStorage(project).updateDataSource(dataSource);
  }
}
