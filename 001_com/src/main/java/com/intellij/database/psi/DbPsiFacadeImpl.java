package com.intellij.database.psi;

import com.intellij.database.model.DatabaseSystem;
import com.intellij.openapi.project.Project;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;

/**
 * The project's data sources as PSI elements.
 */
public class DbPsiFacadeImpl extends DbPsiFacade {
  /** The element of each data source, made once, so a data source is the same element each time it is listed. */
  private final Map<DatabaseSystem, DbDataSource> myElements = new ConcurrentHashMap<>();

  public DbPsiFacadeImpl(@NotNull Project project) {
    super(project);
  }

  /** The data sources of every registered manager, as the PSI elements made for them. */
  @NotNull
  @Override
  public List<DbDataSource> getDataSources() {
    List<DbDataSource> result = new ArrayList<>();
    for (DbPsiManager manager : getDbManagers()) {
      for (DatabaseSystem dataSource : manager.getDataSources()) {
        result.add(myElements.computeIfAbsent(dataSource, o -> createDataSourceWrapperElement(o, (DbPsiManagerSpi)manager)));
      }
    }
    return result;
  }

  /** The PSI element of a data source that the manager does not hold yet, such as one new in the data sources dialog. */
  @NotNull
  public DbDataSource createDataSourceWrapperElement(@NotNull DatabaseSystem dataSource, @NotNull DbPsiManagerSpi manager) {
    return new DbDataSourceImpl(getProject(), dataSource, manager);
  }
}
