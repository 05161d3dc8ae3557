// Stand-in for the database tools' data source: its name, driver, URL, user, driver properties and scopes, held in memory.
package com.intellij.database.dataSource;

import com.intellij.database.Dbms;
import com.intellij.database.introspection.IntrospectionScope;
import com.intellij.database.introspection.IntrospectionScopes;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.RawConnectionConfig;

import org.jetbrains.annotations.NotNull;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocalDataSource extends AbstractDataSource implements LocalDataSourceCore, RawConnectionConfig, DatabaseConnectionPoint {
  private final Map<String, String> myDriverProperties = new HashMap<>();
  private String myDriverClass;
  private String myUrl;
  private String myUsername;
  IntrospectionScope myResolveScope = IntrospectionScopes.scopeOf(List.of());
  private IntrospectionScope myIntrospectionScope = IntrospectionScopes.scopeOf(List.of());
  private String myObjectPattern;

  public LocalDataSource() {
    init();
  }

  public LocalDataSource(String name, String driverClass, String url, String username, String password) {
    this();
    setName(name);
    myDriverClass = driverClass;
    myUrl = url;
    myUsername = username;
  }

  public Map<String, String> getDriverProperties() {
    return myDriverProperties;
  }

  @Override
  public String getDriverClass() {
    return myDriverClass;
  }

  @Override
  public String getUrl() {
    return myUrl;
  }

  public String getUsername() {
    return myUsername;
  }

  /** The kind its URL names. */
  @Override
  public Dbms getDbms() {
    return Dbms.forConnection(this);
  }

  public com.intellij.database.DatabaseFamilyId getFamilyId() {
    return com.intellij.database.DatabaseFamilyId.forDbms(getDbms());
  }

  @Override
  public ObjectKind getKind() {
    return ObjectKind.DATA_SOURCE;
  }

  @Override
  public String getObjectPattern() {
    return myObjectPattern;
  }

  @Override
  public IntrospectionScope getIntrospectionScope() {
    return myIntrospectionScope;
  }

  private com.intellij.database.model.DasModel myModel = new com.intellij.database.model.DasModel() {};
  private boolean myAutoCommit = true;
  private boolean myAutoSynchronize;
  private boolean myReadOnly;

  @Override
  public com.intellij.database.model.DasModel getModel() {
    return myModel;
  }

  public boolean isAutoCommit() {
    return myAutoCommit;
  }

  public void setAutoCommit(boolean autoCommit) {
    myAutoCommit = autoCommit;
  }

  public boolean isAutoSynchronize() {
    return myAutoSynchronize;
  }

  public void setAutoSynchronize(boolean autoSynchronize) {
    myAutoSynchronize = autoSynchronize;
  }

  public boolean isReadOnly() {
    return myReadOnly;
  }

  public void setReadOnly(boolean readOnly) {
    myReadOnly = readOnly;
  }

  @Override
  public @NotNull LocalDataSource getDataSource() {
    return this;
  }

  @Override
  public SchemaControl getSchemaControl() {
    return SchemaControl.AUTOMATIC;
  }

  public List<com.intellij.util.ui.classpath.SimpleClasspathElement> getClasspathElements() {
    return List.of();
  }

  public DatabaseDriver getDatabaseDriver() {
    return null;
  }

  /** Whether a batch of changes to the data source is under way; none run here. */
  public boolean isInBatch() {
    return false;
  }
}
