// Stand-in for the database view: a manager of some of the project's data sources.
package com.intellij.database.psi;

import com.intellij.database.model.DatabaseSystem;
import com.intellij.openapi.Disposable;

import java.util.List;

public abstract class DbPsiManager implements Disposable {
  public abstract List<? extends DatabaseSystem> getDataSources();

  public abstract void removeDataSource(DatabaseSystem element);

  public abstract com.intellij.openapi.options.Configurable createDataSourceEditor(DatabaseSystem template);

  public abstract List<com.intellij.database.dataSource.DataSourceTemplate> getDataSourceTemplates();

  public abstract com.intellij.database.dataSource.DataSourceTemplate getDataSourceTemplate(DatabaseSystem element);

  public abstract boolean canCreateDataSourceByFiles(java.util.Collection<com.intellij.openapi.vfs.VirtualFile> files);

  public abstract java.util.Collection<? extends DatabaseSystem> createDataSourceByFiles(java.util.Collection<com.intellij.openapi.vfs.VirtualFile> files);

  @Override
  public void dispose() {
  }
}
