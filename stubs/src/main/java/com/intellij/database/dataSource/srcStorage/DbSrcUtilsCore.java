// Stand-in for the database source storage: which files hold object sources; none here.
package com.intellij.database.dataSource.srcStorage;

import com.intellij.database.dataSource.LocalDataSourceCore;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.List;

public class DbSrcUtilsCore {
  public static List<LocalDataSourceCore> getDataSources(Project project) {
    return List.of();
  }

  public static boolean isDbSrcFile(VirtualFile file) {
    return false;
  }

  /** The unique id of the data source the source file belongs to. */
  public static String getDataSource(VirtualFile file) {
    return null;
  }
}
