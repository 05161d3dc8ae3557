// Stand-in for the database tools' URL editor: the URL, user and password fields of a data source page, held in memory.
package com.intellij.database.dataSource.url.ui;

import com.intellij.database.dataSource.DataSourceConfigurable;
import com.intellij.database.dataSource.DatabaseDriver;
import com.intellij.database.dataSource.LocalDataSource;
import com.intellij.database.dataSource.url.template.UrlEditorModel;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Holds the driver, URL, user name and password of the editor in fields: reset and setDriver fill
 * them and the getters return them; the constructor ignores its arguments and the component is an
 * empty panel.
 */
public class DynamicJdbcUrlEditor {
  private final JPanel myComponent = new JPanel();
  private final UrlEditorModel myModel = new UrlEditorModel() {};
  private DatabaseDriver myDriver;
  private String myUrl;
  private boolean myUrlOnly;
  private String myUserName;
  private char[] myPassword;
  private boolean myPasswordChanged;

  public DynamicJdbcUrlEditor(DataSourceConfigurable configurable, Runnable onChange) {
  }

  public JComponent getComponent() {
    return myComponent;
  }

  public String generateNameFromParameters() {
    return myUrl == null ? "" : myUrl;
  }

  public String getUserName() {
    return myUserName;
  }

  public char[] getPassword() {
    return myPassword;
  }

  public void setCanConnect(boolean canConnect) {
  }

  public void onActivity() {
  }

  public void saveSettings(LocalDataSource dataSource, boolean copyCredentials, boolean actual) {
  }

  public void reset(LocalDataSource dataSource) {
    myUrl = dataSource.getUrl();
    myUserName = dataSource.getUsername();
  }

  public void requestUrlFocus() {
  }

  public void setDriver(DatabaseDriver driver, String url, boolean urlOnly) {
    myDriver = driver;
    myUrl = url;
    myUrlOnly = urlOnly;
  }

  public String getUrl() {
    return myUrl;
  }

  public boolean isUrlOnly() {
    return myUrlOnly;
  }

  public void resetCredentials(LocalDataSource dataSource) {
    myUserName = dataSource.getUsername();
    myPassword = null;
    myPasswordChanged = false;
  }

  public boolean isPasswordChanged() {
    return myPasswordChanged;
  }

  public DatabaseDriver getActualDriver() {
    return myDriver;
  }

  public DatabaseDriver getDriver() {
    return myDriver;
  }

  public UrlEditorModel getEditorModel() {
    return myModel;
  }

  public void updateDriverLink() {
  }

  public void forgetPassword() {
    myPassword = null;
  }
}
