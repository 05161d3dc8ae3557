// Stand-in for the database tools' data source: its name, driver, URL, user, driver properties, driver files and scopes, held in memory and written to or read from a storage stream.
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
  private String myPassword;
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
    myPassword = password;
  }

  private final Map<String, String> myAdditionalProperties = new HashMap<>();

  /** Values kept with the data source that are not the driver's. */
  public Map<String, String> getAdditionalProperties() {
    return myAdditionalProperties;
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

  public void setUrlSmart(String url) {
    myUrl = url;
  }

  /** Whether the data source was imported from another tool's settings (none are here). */
  public boolean isImported() {
    return false;
  }

  public String getUsername() {
    return myUsername;
  }

  public String getPassword() {
    return myPassword;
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

  private com.intellij.database.model.DasModel myModel = com.intellij.database.util.DasUtil.emptyModel();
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

  private final DataSourceInfo myInfo = new DataSourceInfo();

  /** What the database told of itself when last connected. */
  public DataSourceInfo getInfo() {
    return myInfo;
  }

  @Override
  public String getDatabaseProductName() {
    return myInfo.databaseVersion.name;
  }

  @Override
  public String getDatabaseProductVersion() {
    return myInfo.databaseVersion.version;
  }

  public boolean isSingleConnection() {
    return false;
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

  private List<com.intellij.util.ui.classpath.SimpleClasspathElement> myClasspath = List.of();

  /** The driver files the data source is given. */
  public List<com.intellij.util.ui.classpath.SimpleClasspathElement> getClasspathElements() {
    return myClasspath;
  }

  public void setClasspathElements(List<com.intellij.util.ui.classpath.SimpleClasspathElement> classpath) {
    myClasspath = List.copyOf(classpath);
  }

  private DatabaseDriver myDatabaseDriver;

  public DatabaseDriver getDatabaseDriver() {
    return myDatabaseDriver;
  }

  public void setDatabaseDriver(DatabaseDriver driver) {
    myDatabaseDriver = driver;
  }

  /** Hears changes of a data source. */
  public interface Listener extends java.util.EventListener {
    void dataSourceChanged(LocalDataSource dataSource);
  }

  /** What a storage stream holds: the shared settings, the settings of this machine, the legacy model, or all of them. */
  public enum SaveMode {
    CONFIG, LOCAL_CONFIG, SCHEMA, ALL;

    public boolean includeConfig() {
      return this == CONFIG || this == ALL;
    }

    boolean includeLocalConfig() {
      return this == LOCAL_CONFIG || this == ALL;
    }
  }

  /** Where the password is kept. */
  public enum Storage { NO }

  private final List<Listener> myListeners = new java.util.concurrent.CopyOnWriteArrayList<>();
  private boolean myGlobal;
  private boolean myLoading;
  private Storage myPasswordStorage;

  public void addListener(Listener listener) {
    myListeners.add(listener);
  }

  public void removeListener(Listener listener) {
    myListeners.remove(listener);
  }

  /** A new model is a change of the data source: its listeners hear of it. */
  public void setModel(com.intellij.database.model.DasModel model) {
    myModel = model;
    for (Listener listener : myListeners) listener.dataSourceChanged(this);
  }

  @Override
  public boolean isGlobal() {
    return myGlobal;
  }

  public void setGlobal(boolean global) {
    myGlobal = global;
  }

  public boolean isLoading() {
    return myLoading;
  }

  public void setLoading(boolean loading) {
    myLoading = loading;
  }

  public void setPasswordStorage(Storage storage) {
    myPasswordStorage = storage;
  }

  /** The driver files of this data source itself: those it is given. */
  public List<com.intellij.util.ui.classpath.SimpleClasspathElement> getOwnClasspath() {
    return myClasspath;
  }

  /** Finds the driver by its class among the configured ones (none are configured here). */
  public void resolveDriver() {
  }

  /** Gives a data source that has no driver a new one of its driver class. */
  public void ensureDriverConfigured() {
    if (myDatabaseDriver == null && myDriverClass != null) {
      myDatabaseDriver = DatabaseDriverManager.getInstance().createDriver(myDriverClass, myDriverClass, null);
    }
  }

  /**
   * Writes the data source as a "data-source" node: name and uuid as attributes; the shared
   * settings (driver class, URL, flags, driver files) for CONFIG, the user name for LOCAL_CONFIG, both for ALL.
   */
  public void serialize(com.intellij.openapi.project.Project project, com.thoughtworks.xstream.io.HierarchicalStreamWriter writer, SaveMode mode) {
    writer.startNode("data-source");
    writer.addAttribute("source", "LOCAL");
    writer.addAttribute("name", getName());
    writer.addAttribute("uuid", getUniqueId());
    if (mode.includeConfig()) {
      writeValue(writer, "driver-class", myDriverClass);
      writeValue(writer, "jdbc-url", myUrl);
      writeValue(writer, "read-only", String.valueOf(myReadOnly));
      writeValue(writer, "auto-commit", String.valueOf(myAutoCommit));
      writeValue(writer, "auto-synchronize", String.valueOf(myAutoSynchronize));
      for (com.intellij.util.ui.classpath.SimpleClasspathElement element : myClasspath) {
        for (String url : element.getClassesRootUrls()) writeValue(writer, "driver-file", url);
      }
    }
    if (mode.includeLocalConfig()) writeValue(writer, "user-name", myUsername);
    writer.endNode();
  }

  private static void writeValue(com.thoughtworks.xstream.io.HierarchicalStreamWriter writer, String name, String value) {
    if (value == null) return;
    writer.startNode(name);
    writer.setValue(value);
    writer.endNode();
  }

  /** Reads what serialize wrote, the reader standing on the "data-source" node, and leaves it there. */
  public void deserialize(com.intellij.openapi.project.Project project, com.thoughtworks.xstream.io.HierarchicalStreamReader reader, SaveMode mode) {
    String name = reader.getAttribute("name");
    if (name != null) setName(name);
    String uuid = reader.getAttribute("uuid");
    if (uuid != null) setUniqueId(uuid);
    List<com.intellij.util.ui.classpath.SimpleClasspathElement> classpath = new java.util.ArrayList<>();
    while (reader.hasMoreChildren()) {
      reader.moveDown();
      String value = reader.getValue();
      switch (reader.getNodeName()) {
        case "driver-class" -> myDriverClass = value;
        case "jdbc-url" -> myUrl = value;
        case "read-only" -> myReadOnly = Boolean.parseBoolean(value);
        case "auto-commit" -> myAutoCommit = Boolean.parseBoolean(value);
        case "auto-synchronize" -> myAutoSynchronize = Boolean.parseBoolean(value);
        case "user-name" -> myUsername = value;
        case "driver-file" -> classpath.add(() -> List.of(value));
        default -> {
        }
      }
      reader.moveUp();
    }
    if (mode.includeConfig()) myClasspath = List.copyOf(classpath);
  }

  /** Whether a batch of changes to the data source is under way; none run here. */
  public boolean isInBatch() {
    return false;
  }
}
