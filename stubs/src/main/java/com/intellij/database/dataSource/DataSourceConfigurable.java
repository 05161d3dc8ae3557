// Stand-in for the database tools' data source settings page: the data source it edits and its panels.
package com.intellij.database.dataSource;

import com.intellij.openapi.project.Project;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class DataSourceConfigurable {
  private final Project myProject;
  private final LocalDataSource myDataSource;
  private final JComponent myAdvancedPanel = new JPanel();

  public DataSourceConfigurable(Project project, LocalDataSource dataSource) {
    myProject = project;
    myDataSource = dataSource;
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
