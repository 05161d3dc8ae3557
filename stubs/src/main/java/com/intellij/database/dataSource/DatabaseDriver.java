// Stand-in for the database tools' driver settings: a JDBC driver a data source uses.
package com.intellij.database.dataSource;

import com.intellij.database.model.ObjectKind;
import com.intellij.util.ui.classpath.SimpleClasspathElement;

import java.util.List;

public interface DatabaseDriver extends DataSourceTemplate {
  default String getId() { return ""; }
  default String getName() { return getId(); }
  default String getDriverClass() { return null; }
  default String getSqlDialect() { return null; }
  default com.intellij.database.Dbms getForcedDbms() { return null; }
  default boolean isPredefined() { return false; }
  default boolean matchesUrl(String url) { return false; }

  @Override
  default String getFullName() { return getName(); }

  @Override
  default List<DataSourceTemplate> getSubConfigurations() { return List.of(); }

  /** A data source of this driver, named newName. */
  @Override
  default com.intellij.database.model.DatabaseSystem createDataSource(com.intellij.openapi.project.Project project,
                                                                       com.intellij.database.model.DatabaseSystem copyFrom, String newName) {
    LocalDataSource dataSource = new LocalDataSource(newName, getDriverClass(), null, null, null);
    dataSource.setDatabaseDriver(this);
    return dataSource;
  }

  @Override
  default javax.swing.Icon getIcon(int flags) { return null; }

  default List<SimpleClasspathElement> getNativeLibraryPaths() {
    return List.of();
  }

  default List<ArtifactRef> getArtifacts() {
    return List.of();
  }

  /** What a connection of this driver is bound to (a database), or null when it may reach any. */
  default Bounds getConnectionBounds() {
    return null;
  }

  /** A downloadable artifact (driver files) the driver uses, by id and version. */
  interface ArtifactRef {
    String getId();

    String getArtifactVersion();
  }

  final class Bounds {
    public final ObjectKind boundTo;

    public Bounds(ObjectKind boundTo) {
      this.boundTo = boundTo;
    }
  }
}
