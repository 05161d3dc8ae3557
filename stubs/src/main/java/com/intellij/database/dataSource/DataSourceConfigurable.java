// Stand-in for the database tools' data source settings page: the data source it edits and its panels (the General panel, made when the page is).
package com.intellij.database.dataSource;

import com.intellij.openapi.project.Project;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class DataSourceConfigurable implements com.intellij.openapi.options.Configurable {
  private final Project myProject;
  private final LocalDataSource myDataSource;
  private final JComponent myAdvancedPanel = new JPanel();
  private DataSourceGeneralPanel myGeneralPanel;

  public DataSourceConfigurable(Project project, LocalDataSource dataSource) {
    myProject = project;
    myDataSource = dataSource;
  }

  public DataSourceConfigurable(com.intellij.database.psi.DbPsiManagerSpi manager, LocalDataSource dataSource, Project project) {
    this(project, dataSource);
  }

  @Override
  public String getDisplayName() {
    return myDataSource == null ? "" : myDataSource.getName();
  }

  /** The page: the General panel, showing the data source. */
  public JComponent createComponent() {
    if (myGeneralPanel == null) {
      myGeneralPanel = new DataSourceGeneralPanel(this);
      myGeneralPanel.reset(myDataSource);
    }
    return myGeneralPanel.getComponent();
  }

  /** The copy the page edits (here the data source itself). */
  public LocalDataSource getTempDataSource() {
    return myDataSource;
  }

  /** Shows the edited copy on the page (there is no page here). */
  public void resetFromTemp() {
  }

  public Project getProject() {
    return myProject;
  }

  public LocalDataSource getDataSource() {
    return myDataSource;
  }

  public JComponent selectAdvancedPanel() {
    return myAdvancedPanel;
  }

  private String myNameValue = "";

  public String getNameValue() {
    return myNameValue;
  }

  public void setGeneratedName(String name) {
    myNameValue = name;
  }

  public String createUniqueName(String name) {
    return com.intellij.database.util.DbUtil.createNewDataSourceName(myProject, name);
  }
}
