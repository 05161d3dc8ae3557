package com.intellij.database.psi;

import com.intellij.database.model.DatabaseSystem;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

/**
 * The project's data sources as PSI elements.
 */
public class DbPsiFacadeImpl extends DbPsiFacade {
  public DbPsiFacadeImpl(@NotNull Project project) {
    super(project);
  }

  /** The PSI element of a data source that the manager does not hold yet, such as one new in the data sources dialog. */
  @NotNull
  public DbDataSource createDataSourceWrapperElement(@NotNull DatabaseSystem dataSource, @NotNull DbPsiManagerSpi manager) {
    return new DbDataSourceImpl(getProject(), dataSource, manager);
  }
}
