// Stand-in for the database tools' data sources dialog editor: the settings it edits and a page per data source (its General panel), made when asked for.
package com.intellij.database.view.ui;

import com.intellij.database.dataSource.DataSourceConfigurable;
import com.intellij.database.dataSource.DatabaseDriver;
import com.intellij.database.dataSource.LocalDataSource;
import com.intellij.database.psi.DbDataSource;
import com.intellij.database.psi.DbPsiFacade;
import com.intellij.openapi.options.SettingsEditor;

import javax.swing.JComponent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DatabaseConfigEditorImpl extends SettingsEditor<DatabaseConfigEditorImpl.DataSourceSettings> implements DatabaseConfigEditor {
  private final DataSourceSettings mySettings;
  private final Map<LocalDataSource, DataSourceConfigurable> myConfigurables = new HashMap<>();

  public DatabaseConfigEditorImpl(DataSourceSettings settings) {
    mySettings = settings;
  }

  @Override
  public DataSourceConfigurable getConfigurable(LocalDataSource dataSource) {
    return myConfigurables.computeIfAbsent(dataSource, ds -> {
      DataSourceConfigurable configurable = new DataSourceConfigurable(mySettings.facade.getProject(), ds);
      configurable.createComponent();
      return configurable;
    });
  }

  public String getHelpTopic() {
    return null;
  }

  public boolean isAnyEditorModified() {
    return false;
  }

  public JComponent getPreferredFocusedComponent() {
    return null;
  }

  public void clearModifiedCache() {
  }

  /** What the dialog starts with: the view's data sources, the selection, and the drivers and data sources new to it. */
  public static class DataSourceSettings {
    public final DbPsiFacade facade;
    public Object selection;
    public final List<DatabaseDriver> newDrivers = new ArrayList<>();
    public final List<DbDataSource> newDataSources = new ArrayList<>();

    public DataSourceSettings(DbPsiFacade facade) {
      this.facade = facade;
    }
  }
}
