package com.intellij.database.run;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.SimpleJavaParameters;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.util.PathsList;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The settings a console's server process is started with.
 */
public class ConsoleRunConfiguration {
  private final RunContext myRunContext;

  public ConsoleRunConfiguration(@NotNull RunContext runContext) {
    myRunContext = runContext;
  }

  public @NotNull RunContext getRunContext() {
    return myRunContext;
  }

  /** What the server process runs: its main class, class path, JDK and parameters. */
  public interface RunContext {
    String getMainClassName();

    void collectClassPath(PathsList cp) throws ExecutionException;

    @Nullable
    Sdk getSdk();

    void tuneParams(@NotNull SimpleJavaParameters params) throws ExecutionException;
  }
}
