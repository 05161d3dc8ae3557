package com.intellij.database.console;

import com.intellij.database.dataSource.LocalDataSource;
import com.intellij.database.run.ConsoleRunConfiguration;
import com.intellij.openapi.project.Project;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The project's JDBC drivers: a data source's default run configuration starts its
 * RemoteJdbcServer process as its JdbcConsoleRunContext says. A configuration is active from the
 * moment it is handed out to a connection until its driver is released.
 */
public class JdbcDriverManager {
  private final Map<LocalDataSource, ConsoleRunConfiguration> myDefaults = new ConcurrentHashMap<>();
  private final Map<LocalDataSource, List<ConsoleRunConfiguration>> myActive = new ConcurrentHashMap<>();

  public static @NotNull JdbcDriverManager getDriverManager(@NotNull Project project) {
    return project.getService(JdbcDriverManager.class);
  }

  public @NotNull ConsoleRunConfiguration getDefaultRunConfiguration(@NotNull LocalDataSource dataSource) {
    ConsoleRunConfiguration configuration =
      myDefaults.computeIfAbsent(dataSource, ds -> new ConsoleRunConfiguration(new JdbcConsoleRunContext(ds)));
    List<ConsoleRunConfiguration> active = myActive.computeIfAbsent(dataSource, ds -> new CopyOnWriteArrayList<>());
    active.add(configuration);
    return configuration;
  }

  public @NotNull Collection<ConsoleRunConfiguration> getActiveConfigurations(@NotNull LocalDataSource dataSource) {
    return List.copyOf(myActive.getOrDefault(dataSource, List.of()));
  }

  public void releaseDriver(@NotNull LocalDataSource dataSource, @Nullable ConsoleRunConfiguration configuration) {
    List<ConsoleRunConfiguration> active = myActive.get(dataSource);
    if (active != null && configuration != null) active.remove(configuration);
  }
}
