// Stand-in for the SQL plug-in's DDL data source: a data source made of SQL files, known by their URLs (no model is built from them here, as there is no SQL parser).
package com.intellij.sql.database;

import com.intellij.database.dataSource.AbstractDataSource;
import com.intellij.database.dialects.DatabaseDialectEx;
import com.intellij.database.model.ObjectKind;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.sql.dialects.SqlLanguageDialect;

import java.util.ArrayList;
import java.util.List;

public class SqlDataSourceImpl extends AbstractDataSource implements SqlDataSource {
  private final Project myProject;
  private final String myParentId;
  private List<String> myUrls = new ArrayList<>();

  public SqlDataSourceImpl(String name, Project project, String parentId) {
    myProject = project;
    myParentId = parentId;
    setName(name);
    init();
  }

  /** The id of the data source this one extends, or null. */
  public String getParentID() {
    return myParentId;
  }

  @Override
  public ObjectKind getKind() {
    return ObjectKind.DATA_SOURCE;
  }

  public String[] getUrls() {
    return myUrls.toArray(new String[0]);
  }

  public void setUrls(List<String> urls) {
    myUrls = new ArrayList<>(urls);
  }

  public void setFiles(VirtualFile[] files) {
    List<String> urls = new ArrayList<>();
    for (VirtualFile file : files) urls.add(file.getUrl());
    setUrls(urls);
  }

  /** Forgets what was read from the files (nothing is read here). */
  public void resetCaches() {
  }

  public SqlDataSourceImpl copy() {
    SqlDataSourceImpl copy = new SqlDataSourceImpl(getName(), myProject, myParentId);
    copy.setUrls(myUrls);
    return copy;
  }

  public DatabaseDialectEx getDatabaseDialect() {
    return null;
  }

  public SqlLanguageDialect getSqlDialect() {
    return null;
  }
}
