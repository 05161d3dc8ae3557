// Stand-in for the database source storage: the model factory of a data source over its source files (none here: an empty text storage).
package com.intellij.database.dataSource.srcStorage;

import com.intellij.database.dataSource.LocalDataSource;
import com.intellij.database.model.ModelFactory;
import com.intellij.database.model.TextStorage;
import com.intellij.openapi.project.Project;

public final class DbSrcModelStorage {
  public static ModelFactory createFactory(Project project, LocalDataSource dataSource) {
    return new ModelFactory(new TextStorage() {
    });
  }
}
