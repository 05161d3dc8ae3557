// Stand-in for the database virtual files: a file opened for a database object's data; none is made here.
package com.intellij.database.vfs;

import com.intellij.database.model.ObjectKind;
import com.intellij.database.psi.DbDataSource;
import com.intellij.database.psi.DbElement;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

public abstract class DatabaseElementVirtualFileImpl extends VirtualFile {
  public static VirtualFile findFile(DbElement element, boolean create) {
    return null;
  }

  public abstract DbElement findElement(Project project);

  public abstract DbDataSource findDataSource(Project project);

  public abstract ObjectKind getObjectKind();

  /** Whether the file shows the object's source rather than its data. */
  public abstract boolean isSource();
}
