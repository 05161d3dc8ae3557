package com.intellij.jpa.engine;

import com.intellij.database.console.JdbcConsoleRunContext;
import com.intellij.database.run.ConsoleRunConfiguration;
import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.SimpleJavaParameters;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.persistence.model.PersistencePackagePointer;
import com.intellij.util.PathsList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The launch settings of a JPA console's server for a persistence unit: the JDBC console's jars
 * on its class path, the IDE's JDK, no further parameters.
 */
public abstract class JpaConsoleRunContext implements ConsoleRunConfiguration.RunContext {
  protected JpaConsoleRunContext(@NotNull PersistencePackagePointer unitFile) {
  }

  @Override
  public void collectClassPath(PathsList cp) throws ExecutionException {
    JdbcConsoleRunContext.addUtilJars(cp, false);
    JdbcConsoleRunContext.addJdbcConsoleJars(cp);
  }

  @Override
  public @Nullable Sdk getSdk() {
    return null;
  }

  @Override
  public void tuneParams(@NotNull SimpleJavaParameters params) throws ExecutionException {
  }
}
