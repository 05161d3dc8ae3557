/*
 * Backs a settings page for one data source whose type is fixed by the type parameter. It keeps
 * the owning manager and the data source being edited. The page counts as modified only while that
 * data source is not yet in the manager's list. Names come from the controller when there is one,
 * otherwise from a project-wide generator.
 */
package com.intellij.database.dataSource;

import com.intellij.database.access.DatabaseCredentials;
import com.intellij.database.model.DatabaseSystem;
import com.intellij.database.psi.DbPsiManagerSpi;
import com.intellij.database.util.DbUtil;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

public abstract class AbstractDataSourceConfigurable<M extends DbPsiManagerSpi, T extends DatabaseSystem> extends AbstractDatabaseConfigurable<T> {
  protected final M myManager;
  protected final T myDataSource;

  public AbstractDataSourceConfigurable(@NotNull M manager, @NotNull T dataSource, @NotNull Project project) {
    super(project, dataSource);
    myManager = manager;
    myDataSource = dataSource;
  }

  @NotNull
  public T getDataSource() {
    return myDataSource;
  }

  @NotNull
  @Override
  public T getTempTarget() {
    // Subclasses define the working copy, and the base class reaches it through this method.
    return getTempDataSource();
  }

  @SuppressWarnings("unused")
  public DatabaseCredentials getSecretService() {
    return myController.getSecretService();
  }

  @NotNull
  public abstract T getTempDataSource();

  @NotNull
  protected String createUniqueName(final String name) {
    // With no controller, the unique name is generated per project rather than relative to the
    // edited data source.
    return myController != null ? myController.generateObjectName(getDataSource(), name)
                                : DbUtil.createNewDataSourceName(myProject, name);
  }

  @Override
  public boolean isModified() {
    return isNewDataSource();
  }

  protected boolean isNewDataSource() {
    // Compares by identity, not equals, so an equal but distinct instance still counts as new.
    for (DatabaseSystem dataSource : myManager.getDataSources()) {
      if (dataSource == myDataSource) {
        return false;
      }
    }
    return true;
  }

  public void beforeShowNotify() {
  }

  public void onUserActivity() {
  }
}
