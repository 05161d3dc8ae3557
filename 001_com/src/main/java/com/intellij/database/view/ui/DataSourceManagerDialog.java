/*
 * Shows the settings dialog for data sources and drivers, hosting a DatabaseConfigEditorImpl
 * through MyConfigurable. Callers seed a DataSourceSettings with new drivers, new data sources and
 * a selection before the dialog opens. One entry point compares the facade's data sources before
 * and after the dialog to find what was added. The others go through DialogCreator, which adds
 * data sources in doCreate, builds the dialog, edits existing entries in doUpdate and then shows
 * it.
 */
package com.intellij.database.view.ui;

import com.intellij.database.autoconfig.DataSourceConfigUtil;
import com.intellij.database.autoconfig.DataSourceRegistry;
import com.intellij.database.dataSource.DataSourceConfigurable;
import com.intellij.database.dataSource.DataSourceStorage;
import com.intellij.database.dataSource.DatabaseDriver;
import com.intellij.database.dataSource.DatabaseDriverManager;
import com.intellij.database.dataSource.LocalDataSource;
import com.intellij.database.editor.DatabaseEditorHelper;
import com.intellij.database.psi.DbDataSource;
import com.intellij.database.psi.DbPsiFacade;
import com.intellij.database.psi.DbPsiFacadeImpl;
import com.intellij.database.psi.DefaultDbPsiManager;
import com.intellij.database.util.DbImplUtil;
import com.intellij.database.view.DatabaseView;
import com.intellij.database.view.ui.DatabaseConfigEditorImpl.DataSourceSettings;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.options.SettingsEditorConfigurable;
import com.intellij.openapi.options.ex.SingleConfigurableEditor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.containers.JBIterable;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DataSourceManagerDialog extends SingleConfigurableEditor {

  private DataSourceManagerDialog(@NotNull DbPsiFacade facade, @NotNull DataSourceSettings settings) {
    super(facade.getProject(), new MyConfigurable(settings));
    setTitle("Data Sources and Drivers");
    setHorizontalStretch(1.3f);
  }

  @NotNull
  @Override
  protected DialogStyle getStyle() {
    return DialogStyle.COMPACT;
  }

  @NotNull
  public static List<DbDataSource> showDialog(@NotNull Project project, @Nullable Object selection) {
    return showDialog(DbPsiFacade.getInstance(project), selection);
  }

  @NotNull
  public static List<DbDataSource> showDialog(@NotNull DbPsiFacade facade, @Nullable Object selection) {
    DataSourceSettings settings = new DataSourceSettings(facade);
    settings.selection = selection;
    // A driver selection is listed as a new driver, and a data source that is not valid is listed
    // as a new one. Any other selection only sets the selected item.
    if (selection instanceof DatabaseDriver) {
      settings.newDrivers.add((DatabaseDriver)selection);
    }
    else if (selection instanceof DbDataSource && !((DbDataSource)selection).isValid()) {
      settings.newDataSources.add((DbDataSource)selection);
    }
    // Snapshot taken before the dialog opens, so data sources added in it can be found by
    // difference afterwards.
    Set<DbDataSource> existing = ContainerUtil.newHashSet(settings.facade.getDataSources());

    DataSourceManagerDialog dialog = new DataSourceManagerDialog(facade, settings);
    dialog.show();

    List<DbDataSource> result = ContainerUtil.newArrayList();
    // Added data sources are collected, and consoles opened for those that can be connected to,
    // only when the current modality state is non-modal. Otherwise the result stays empty.
    if (ModalityState.current() == ModalityState.NON_MODAL) {
      for (DbDataSource element : settings.facade.getDataSources()) {
        if (existing.contains(element)) continue;
        result.add(element);
        if (DbImplUtil.canConnectTo(element)) {
          DatabaseEditorHelper.openConsoleFile(element);
        }
      }
    }
    DatabaseView.select(facade.getProject(), false, result);
    return result;
  }

  public static boolean showDialog(@NotNull DbPsiFacade facade, @NotNull DataSourceRegistry registry) {
    DialogCreator creator = new DialogCreator(facade) {
      @Override
      protected void doCreate() {
        DataSourceStorage storage = DataSourceStorage.getProjectStorage(facade.getProject());
        // Registry data sources whose name matches an imported local data source in project
        // storage are not added again; doUpdate refreshes those instead.
        Map<String, LocalDataSource> importedNames = getAlreadyImportedNames(storage);
        for (LocalDataSource o : registry.getDataSources()) {
          LocalDataSource existing = importedNames.get(o.getName());
          if (existing != null) continue;
          addDataSource(o);
        }
      }

      @Override
      protected void doUpdate(@NotNull DatabaseConfigEditor editor) {
        DataSourceStorage storage = DataSourceStorage.getProjectStorage(facade.getProject());
        Map<String, LocalDataSource> importedNames = getAlreadyImportedNames(storage);
        for (LocalDataSource o : registry.getDataSources()) {
          LocalDataSource existing = importedNames.get(o.getName());
          if (existing == null) continue;

          // The registry URL is set on the configurable's temporary copy, and the form is then
          // reset from that copy so the dialog shows the new URL.
          DataSourceConfigurable configurable = editor.getConfigurable(existing, true, DataSourceConfigurable.class);
          if (configurable == null) continue;
          LocalDataSource temp = configurable.getTempDataSource();
          temp.setUrlSmart(o.getUrl());
          configurable.resetFromTemp();
        }
      }

      @NotNull
      private Map<String, LocalDataSource> getAlreadyImportedNames(@NotNull DataSourceStorage storage) {
        // Maps each imported local data source in storage by its name, so doCreate and doUpdate
        // match registry entries by name only.
        return JBIterable.from(storage.getDataSources()).filter(LocalDataSource.class)
          .filter(dataSource -> dataSource.isImported())
          .toReverseMap(dataSource -> dataSource.getName());
      }
    };
    boolean result = creator.create();
    // Registry callbacks run after the dialog closes, whether it was confirmed or cancelled.
    DataSourceConfigUtil.runRegistryCallbacks(facade.getProject(), registry);
    return result;
  }

  public static void showLocalDataSourcesDialog(@NotNull DbPsiFacade facade, @NotNull Collection<LocalDataSource> dataSources) {
    new DialogCreator(facade) {
      @Override
      protected void doCreate() {
        for (LocalDataSource dataSource : dataSources) {
          addDataSource(dataSource);
        }
      }

      @Override
      protected void doUpdate(@NotNull DatabaseConfigEditor editor) {

      }
    }.create();
  }

  /**
   * Base for dialogs that open with data sources prepared in code. Subclasses add new entries in
   * doCreate and adjust existing ones in doUpdate, and create() runs the two in that order around
   * building the dialog.
   */
  private abstract static class DialogCreator {
    private final DbPsiFacade myFacade;
    private final DataSourceSettings mySettings;
    private final DefaultDbPsiManager myPsiManager;

    public DialogCreator(DbPsiFacade facade) {
      myFacade = facade;
      mySettings = new DataSourceSettings(myFacade);
      // Null when the facade has no DefaultDbPsiManager. In that case create() skips doCreate,
      // because addDataSource wraps each data source with this manager.
      myPsiManager = ContainerUtil.findInstance(myFacade.getDbManagers(), DefaultDbPsiManager.class);
    }

    public boolean create() {
      if (myPsiManager != null) {
        doCreate();
      }
      DataSourceManagerDialog dialog = new DataSourceManagerDialog(myFacade, mySettings);
      DatabaseConfigEditorImpl editor = ((MyConfigurable)dialog.getConfigurable()).getEditor();
      // doUpdate needs the dialog's editor, so it runs after the dialog is built but before it is
      // shown. clearModifiedCache then follows these programmatic changes.
      doUpdate(editor);
      editor.clearModifiedCache();
      // Returns true only when the dialog is closed with OK.
      return dialog.showAndGet();
    }

    protected void addDataSource(LocalDataSource dataSource) {
      // A data source without a driver object is skipped entirely when it also has no driver
      // class. Otherwise a new driver is created for that class or reused from earlier calls, so
      // two data sources with the same driver class share one new driver.
      if (dataSource.getDatabaseDriver() == null) {
        if (StringUtil.isEmpty(dataSource.getDriverClass())) return;
        DatabaseDriver newDriver = null;
        for (DatabaseDriver driver : mySettings.newDrivers) {
          if (dataSource.getDriverClass().equals(driver.getDriverClass())) {
            newDriver = driver;
            break;
          }
        }
        if (newDriver == null) {
          newDriver = DatabaseDriverManager.getInstance().createDriver(dataSource.getDriverClass(), dataSource.getDriverClass(), null);
          mySettings.newDrivers.add(newDriver);
        }
        dataSource.setDatabaseDriver(newDriver);
      }
      else if (!DatabaseDriverManager.getInstance().getDrivers().contains(dataSource.getDatabaseDriver())) {
        mySettings.newDrivers.add(dataSource.getDatabaseDriver());
      }
      DbDataSource element = ((DbPsiFacadeImpl)myFacade).createDataSourceWrapperElement(dataSource, myPsiManager);
      mySettings.newDataSources.add(element);
      // The first data source added becomes the dialog's selection; later ones leave it unchanged.
      if (mySettings.newDataSources.size() == 1) {
        mySettings.selection = element;
      }
    }

    protected abstract void doCreate();

    protected abstract void doUpdate(@NotNull DatabaseConfigEditor editor);
  }

  @Override
  protected String getDimensionServiceKey() {
    // The dialog's stored size and location are kept under this key.
    return "#com.intellij.execution.impl.EditConfigurationsDialog";
  }

  @Override
  protected void doOKAction() {
    super.doOKAction();
  }

  private static class MyConfigurable extends SettingsEditorConfigurable<DataSourceSettings> {
    public MyConfigurable(DataSourceSettings settings) {
      super(new DatabaseConfigEditorImpl(settings), settings);
    }

    @Override
    public String getDisplayName() {
      return "Data Sources";
    }

    @Override
    public String getHelpTopic() {
      String topic = getEditor().getHelpTopic();
      // Falls back to the general data source help topic when the editor supplies none.
      if (topic == null) topic = "reference.tools.datasource.properties";
      return topic;
    }

    @Override
    public DatabaseConfigEditorImpl getEditor() {
      return (DatabaseConfigEditorImpl)super.getEditor();
    }

    @Override
    public boolean isModified() {
      return getEditor().isAnyEditorModified();
    }

    @Override
    public JComponent getPreferredFocusedComponent() {
      return getEditor().getPreferredFocusedComponent();
    }
  }
}
