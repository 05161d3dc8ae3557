// Stand-in for the database virtual files: a file opened for a database object's data; none is made here.
package com.intellij.database.vfs;

import com.intellij.database.model.ObjectKind;
import com.intellij.database.psi.DbDataSource;
import com.intellij.database.psi.DbElement;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

public abstract class DatabaseElementVirtualFileImpl extends VirtualFile implements com.intellij.openapi.util.UserDataHolder {
  private final com.intellij.openapi.util.UserDataHolderBase myUserData = new com.intellij.openapi.util.UserDataHolderBase();
  private volatile boolean myBusy;
  private volatile String myContent = "";
  private volatile boolean myWritable = true;

  @Override
  public <T> T getUserData(com.intellij.openapi.util.Key<T> key) {
    return myUserData.getUserData(key);
  }

  @Override
  public <T> void putUserData(com.intellij.openapi.util.Key<T> key, T value) {
    myUserData.putUserData(key, value);
  }

  /** Whether the file's text is being loaded. */
  public boolean isBusy() {
    return myBusy;
  }

  public void setBusy(boolean busy) {
    myBusy = busy;
  }

  public String getContent() {
    return myContent;
  }

  public void setContent(String content) {
    myContent = content;
  }

  /** The file of a database object lies on no disk: it stays valid. */
  @Override
  public boolean isValid() {
    return true;
  }

  public boolean isWritable() {
    return myWritable;
  }

  public void setWritableInner(boolean writable) {
    myWritable = writable;
  }

  public static VirtualFile findFile(DbElement element, boolean create) {
    return null;
  }

  public abstract DbElement findElement(Project project);

  public abstract DbDataSource findDataSource(Project project);

  public abstract ObjectKind getObjectKind();

  /** Whether the file shows the object's source rather than its data. */
  public abstract boolean isSource();
}
