/*
 * Exposes the project's local data sources as database PSI elements, starting from the data
 * sources already in project storage. The element map is kept in step with that storage by a
 * listener on the storage topic. Adding and removing sources is wrapped in an undoable write
 * command that changes the storage. Files with a database storage file type can become new data
 * sources through the JDBC driver mappings and a detection registry. The class also provides
 * dialect lookups and a single top-level template.
 */
package com.intellij.database.psi;

import com.intellij.database.DatabaseMessages;
import com.intellij.database.autoconfig.DataSourceConfigUtil;
import com.intellij.database.autoconfig.DataSourceConfiguration;
import com.intellij.database.autoconfig.DataSourceDetector;
import com.intellij.database.autoconfig.DataSourceRegistry;
import com.intellij.database.autoconfig.JdbcDriversMappings;
import com.intellij.database.dataSource.DataSourceConfigurable;
import com.intellij.database.dataSource.DataSourceStorage;
import com.intellij.database.dataSource.DataSourceTemplate;
import com.intellij.database.dataSource.DatabaseDriverManager;
import com.intellij.database.dataSource.LocalDataSource;
import com.intellij.database.dialects.DatabaseDialectEx;
import com.intellij.database.model.DatabaseSystem;
import com.intellij.database.model.RawConnectionConfig;
import com.intellij.database.util.DbImplUtil;
import com.intellij.database.util.DbSqlUtil;
import com.intellij.database.util.DbUtil;
import com.intellij.database.vfs.DbStorageFileType;
import com.intellij.openapi.command.UndoConfirmationPolicy;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.command.undo.GlobalUndoableAction;
import com.intellij.openapi.command.undo.UndoManager;
import com.intellij.openapi.command.undo.UndoableAction;
import com.intellij.openapi.command.undo.UnexpectedUndoException;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Iconable;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.sql.dialects.SqlLanguageDialect;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.containers.JBIterable;

import icons.DatabaseIcons;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DefaultDbPsiManager extends BasicDbPsiManager<LocalDataSource> {
  /**
   * One shared instance serves as the only top-level template, for every manager.
   */
  private static final DataSourceTemplate DEFAULT_TEMPLATE = new LocalDataSourceTemplate();

  private final DataSourceStorage myProjectStorage;

  public DefaultDbPsiManager(Project project, DataSourceStorage.Prj projectStorage) {
    super(project, projectStorage.getDataSources());
    myProjectStorage = projectStorage;
    // Storage events are mapped onto the base manager: an added source is attached, a removed one
    // is detached and a changed one is updated in place.
    project.getMessageBus().connect().subscribe(DataSourceStorage.TOPIC, new DataSourceStorage.Listener() {
      @Override
      public void dataSourceAdded(@NotNull LocalDataSource dataSource) {
        attachDataSource(dataSource);
      }

      @Override
      public void dataSourceRemoved(@NotNull LocalDataSource dataSource) {
        detachDataSource(dataSource);
      }

      @Override
      public void dataSourceChanged(@Nullable LocalDataSource dataSource) {
        // a null data source means the whole storage changed
        if (dataSource == null) {
          resetElementMap(myProjectStorage.getDataSources());
        }
        else {
          updateDataSource(dataSource);
        }
      }
    });
  }

  @Override
  public void removeDataSource(DatabaseSystem element) {
    // Only LocalDataSource is supported; any other DatabaseSystem throws, and removal goes through
    // the undoable path rather than directly to storage.
    if (!(element instanceof LocalDataSource)) throw new UnsupportedOperationException();
    final LocalDataSource dataSource = (LocalDataSource)element;
    processAddOrRemove(dataSource, false);
  }

  @Override
  public void setDataSourceName(@NotNull DatabaseSystem element, String name) {
    if (!(element instanceof LocalDataSource)) throw new UnsupportedOperationException();
    final LocalDataSource dataSource = (LocalDataSource)element;
    dataSource.setName(name);
    // The name is set on the object before storage is told to update it, so the update sees the
    // new name.
    DataSourceStorage.getProjectStorage(myProject).updateDataSource(dataSource);
  }

  @NotNull
  @Override
  public Configurable createDataSourceEditor(DatabaseSystem template) {
    // The cast is unchecked, so a template that is not a LocalDataSource fails with
    // ClassCastException here.
    return new DataSourceConfigurable(this, (LocalDataSource)template, myProject);
  }

  @Override
  @NotNull
  public List<DataSourceTemplate> getDataSourceTemplates() {
    return Collections.singletonList(DEFAULT_TEMPLATE);
  }

  @Override
  @Nullable
  public DataSourceTemplate getDataSourceTemplate(DatabaseSystem element) {
    // For a local source the template is its database driver; any other kind of element gets null.
    return element instanceof LocalDataSource ? ((LocalDataSource)element).getDatabaseDriver() : null;
  }

  @Override
  public boolean canCreateDataSourceByFiles(Collection<VirtualFile> files) {
    // Returns true at the first file with a database storage type; an empty collection gives
    // false.
    for (VirtualFile file : files) {
      if (file.getFileType() instanceof DbStorageFileType) return true;
    }
    return false;
  }

  @NotNull
  @Override
  public Collection<DatabaseSystem> createDataSourceByFiles(Collection<VirtualFile> files) {
    // Filled only by the callback, so the result holds exactly the sources the registry builder
    // reports as created.
    List<DatabaseSystem> result = ContainerUtil.newArrayList();
    DataSourceRegistry registry = new DataSourceRegistry(myProject);
    DataSourceDetector.Callback cb = new DataSourceDetector.Callback() {
      @Override
      public void onCreated(@NotNull DatabaseSystem dataSource) {
        result.add(dataSource);
      }
    };
    for (VirtualFile file : files) {
      FileType fileType = file.getFileType();
      // Files of any other type are skipped silently, as are database names with no JDBC mapping
      // below.
      if (!(fileType instanceof DbStorageFileType)) continue;

      String databaseName = ((DbStorageFileType)fileType).getDatabaseName();
      JdbcDriversMappings.JdbcMapping jdbcMapping = JdbcDriversMappings.findMappingByDatabaseName(databaseName);
      if (jdbcMapping == null) continue;

      // The suggested name starts from the file's base name, e.g. a file orders.db gives a name
      // built from orders.
      String defaultName = DbUtil.createNewDataSourceName(myProject, file.getNameWithoutExtension());
      jdbcMapping.createDataSource(null, databaseName, defaultName, new FileBasedConfiguration(file),
                                   registry.getBuilder().onCreate(cb));
    }
    // Detected sources are configured once, after every file has been registered, and the list is
    // returned only after that.
    DataSourceConfigUtil.configureDetectedDataSources(myProject, registry, true, true);
    return result;
  }

  /**
   * Describes a file-backed database. Only the database is set, as the file's absolute local path;
   * host, port, user, password, options and application root are all null.
   */
  private static class FileBasedConfiguration implements DataSourceConfiguration {
    private final VirtualFile myFile;

    public FileBasedConfiguration(VirtualFile file) {
      myFile = file;
    }

    @Override
    @Nullable
    public String getDatabase() {
      return VfsUtilCore.virtualToIoFile(myFile).getAbsolutePath();
    }

    @Override
    @Nullable
    public String getHost() {
      return null;
    }

    @Override
    @Nullable
    public String getPort() {
      return null;
    }

    @Override
    @Nullable
    public String getUserName() {
      return null;
    }

    @Override
    @Nullable
    public String getPassword() {
      return null;
    }

    @Override
    @Nullable
    public String getOption(String name) {
      return null;
    }

    @Nullable
    @Override
    public VirtualFile getApplicationRoot() {
      return null;
    }
  }

  /**
   * Forwards straight to project storage, with no undo command around it, unlike add and remove.
   */
  public void fireDataSourceUpdated(@NotNull LocalDataSource dataSource) {
    myProjectStorage.updateDataSource(dataSource);
  }

  public void processAddOrRemove(@NotNull final LocalDataSource dataSource, final boolean added) {
    final Project project = myProject;
    // The action is its own inverse: redo applies the requested operation and undo applies the
    // opposite. Undoing an add removes the same instance, and undoing a remove adds it back.
    final UndoableAction action = new GlobalUndoableAction() {
      @Override
      public void undo() {
        doIt(!added);
      }

      @Override
      public void redo() {
        doIt(added);
      }

      private void doIt(boolean add) {
        if (add) myProjectStorage.addDataSource(dataSource);
        else myProjectStorage.removeDataSource(dataSource);
      }
    };

    try {
      // The change runs inside a write command named after the operation; REQUEST_CONFIRMATION
      // makes the undo manager ask before undoing it.
      WriteCommandAction.writeCommandAction(project)
        .withName(
          added ? DatabaseMessages.message("command.name.add.data.source")
                : DatabaseMessages.message("command.name.remove.data.source")
        )
        .withUndoConfirmationPolicy(UndoConfirmationPolicy.REQUEST_CONFIRMATION)
        .run(() -> {
          // The first application is done through redo. The action is registered only afterwards,
          // so if redo throws, nothing is put on the undo stack.
          action.redo();
          UndoManager.getInstance(project).undoableActionPerformed(action);
        });
    }
    catch (UnexpectedUndoException e) {
      // The checked UnexpectedUndoException is rethrown unchecked so callers need not handle it.
      throw new RuntimeException(e);
    }
  }

  @Override
  @Nullable
  public DatabaseDialectEx getDatabaseDialect(@NotNull DatabaseSystem element) {
    // Only elements that carry a raw connection config get a guessed dialect; others get null.
    return element instanceof RawConnectionConfig ? DbImplUtil.guessDatabaseDialect((RawConnectionConfig)element) : null;
  }

  @Override
  @Nullable
  public SqlLanguageDialect getSqlDialect(@NotNull DatabaseSystem element) {
    // Local sources use findSqlDialect; for any other element, tryCast passes the connection
    // config, or null when the element is not one.
    if (element instanceof LocalDataSource) return DbSqlUtil.findSqlDialect((LocalDataSource)element);
    return DbSqlUtil.guessSqlDialect(ObjectUtils.tryCast(element, RawConnectionConfig.class));
  }

  @Override
  public void addDataSource(@NotNull LocalDataSource dataSource) {
    // Adding shares the undoable path with removal, so an add can be undone like any other
    // command.
    processAddOrRemove(dataSource, true);
  }

  private static class LocalDataSourceTemplate implements DataSourceTemplate {
    @Override
    @NotNull
    public String getName() {
      // A fixed label; getFullName returns the same text.
      return "Data Source";
    }

    @NotNull
    @Override
    public String getFullName() {
      return getName();
    }

    /**
     * Lists the drivers as sub-templates and keeps the first driver for each key. Predefined ids
     * "pg.a" and "pg.b" share the key "pg", so only the first is kept; an id without a dot uses
     * the full id, as do all non-predefined drivers. The list is returned as a raw type to fit the
     * template list type.
     */
    @Override
    @NotNull
    public List<DataSourceTemplate> getSubConfigurations() {
      // predefined drivers are grouped by the id part before the first dot
      List list = JBIterable.from(DatabaseDriverManager.getInstance().getDrivers())
                            .unique(t -> t.isPredefined() ? StringUtil.notNullize(StringUtil.substringBefore(t.getId(), "."), t.getId()) : t.getId())
                            .filter(DataSourceTemplate.class).toList();
      return list;
    }

    @Override
    @NotNull
    public DatabaseSystem createDataSource(@NotNull Project project, @Nullable DatabaseSystem copyFrom, @Nullable String newName) {
      // This template only groups the drivers, so creating a source from it always throws.
      throw new UnsupportedOperationException("Abstract DataSource creation not supported");
    }

    @Override
    public Icon getIcon(@Iconable.IconFlags int flags) {
      // The same DBMS icon is returned whatever the flags are.
      return DatabaseIcons.Dbms;
    }
  }
}
