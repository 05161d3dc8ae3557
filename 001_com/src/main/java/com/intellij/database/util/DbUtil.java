package com.intellij.database.util;

import com.intellij.database.psi.DbDataSource;
import com.intellij.database.psi.DbPsiFacade;
import com.intellij.openapi.project.Project;

import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Helpers over the project's data sources.
 */
public final class DbUtil {
  private DbUtil() {
  }

  /**
   * The name itself when no data source of the project has it, else the name with the first free
   * number: "db", then "db (2)", "db (3)"...
   */
  public static @NotNull String createNewDataSourceName(@NotNull Project project, @NotNull String name) {
    Set<String> names = new HashSet<>();
    for (DbDataSource ds : DbPsiFacade.getInstance(project).getDataSources()) names.add(ds.getName());
    String result = name;
    for (int i = 2; names.contains(result); i++) result = name + " (" + i + ")";
    return result;
  }

  /**
   * One shared copy of each text read from a storage, so the many repeated names and values of
   * loaded data sources are held once.
   */
  public static @Nullable String intern2(@Nullable String text) {
    return text == null ? null : text.intern();
  }
}
