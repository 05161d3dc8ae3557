// Stand-in for the database source storage: object source files; none here.
package com.intellij.database.dataSource.srcStorage;

import com.intellij.database.model.ObjectKind;
import com.intellij.database.psi.DbDataSource;
import com.intellij.database.psi.DbElement;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

public final class DbSrcUtils extends DbSrcUtilsCore {
  private DbSrcUtils() {
  }

  public static <T> T findDbElement(Project project, String path, Class<T> clazz) {
    return null;
  }

  public static ObjectKind getKind(String path) {
    return null;
  }

  public static VirtualFile findDbSrcFile(DbDataSource dataSource, DbElement element, boolean refresh) {
    return null;
  }

  /** Puts the server's source back into the files (no stored sources here: nothing to revert). */
  public static void revert(com.intellij.util.containers.JBIterable<? extends VirtualFile> files) throws java.io.IOException {
  }

  /** The path of the object whose source the file path holds; none here. */
  public static com.intellij.database.util.ObjectPath getFullPath(String path) {
    return null;
  }

  /** The model object whose source the file path holds; none here. */
  public static <T> T findObject(Project project, String path, Class<T> clazz) {
    return null;
  }
}
