// Stand-in for the database source storage: checks models against their source files (none here, so nothing is off).
package com.intellij.database.dataSource.srcStorage;

import com.intellij.database.dataSource.LocalDataSource;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Couple;

import java.util.List;

public class DbSrcValidator {
  public static boolean isEnabled() {
    return false;
  }

  /** The data sources whose sources must be written again, and those that must be introspected again. */
  public Couple<List<LocalDataSource>> collect(Project project, List<LocalDataSource> dataSources) {
    return Couple.of(List.of(), List.of());
  }

  public static void suggestIntrospecting(Project project, List<LocalDataSource> dataSources) {
  }

  public static void regenerateSources(Project project, List<LocalDataSource> dataSources) {
  }

  public static void checkOutdatedFiles(Project project) {
  }
}
