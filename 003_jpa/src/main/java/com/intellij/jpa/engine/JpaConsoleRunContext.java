package com.intellij.jpa.engine;

import com.intellij.database.console.JdbcConsoleRunContext;
import com.intellij.database.run.ConsoleRunConfiguration;
import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.SimpleJavaParameters;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.roots.OrderEnumerator;
import com.intellij.persistence.facet.PersistenceFacet;
import com.intellij.persistence.model.PersistencePackagePointer;
import com.intellij.util.PathsList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The launch settings of a JPA console's server for a persistence unit: the JDBC console's jars
 * and the class path of the unit's module (its persistence provider, classes and persistence.xml)
 * on its class path, the IDE's JDK, the unit's name as the argument.
 */
public abstract class JpaConsoleRunContext implements ConsoleRunConfiguration.RunContext {
  private final PersistencePackagePointer myUnitFile;

  protected JpaConsoleRunContext(@NotNull PersistencePackagePointer unitFile) {
    myUnitFile = unitFile;
  }

  @Override
  public void collectClassPath(PathsList cp) throws ExecutionException {
    JdbcConsoleRunContext.addUtilJars(cp, false);
    JdbcConsoleRunContext.addJdbcConsoleJars(cp);
    PersistenceFacet facet = myUnitFile.getPersistenceFacet();
    if (facet != null) cp.addAll(OrderEnumerator.orderEntries(facet.getModule()).getPathsList().getPathList());
  }

  @Override
  public @Nullable Sdk getSdk() {
    return null;
  }

  @Override
  public void tuneParams(@NotNull SimpleJavaParameters params) throws ExecutionException {
    params.getProgramParametersList().add(myUnitFile.getPersistenceUnitName());
  }
}
