package com.intellij.database.console;

import com.intellij.database.psi.DbDataSource;
import com.intellij.database.psi.DbPsiFacade;
import com.intellij.ide.scratch.RootType;
import com.intellij.ide.scratch.ScratchFileService;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.sql.SqlFileType;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.nio.file.Path;

/**
 * The scratch files of database consoles: each data source keeps its console files in a folder
 * named after its unique id.
 */
public final class DbConsoleRootType extends RootType {
  private static final DbConsoleRootType INSTANCE = new DbConsoleRootType();

  private DbConsoleRootType() {
    super("consoles/db", "Database Consoles");
  }

  public static @NotNull DbConsoleRootType getInstance() {
    return INSTANCE;
  }

  @Override
  public String getDefaultExtension() {
    return SqlFileType.INSTANCE.getDefaultExtension();
  }

  /** The folder of the data source's console files. */
  public @NotNull String getContentRootPath(@NotNull String dataSourceId) {
    return Path.of(ScratchFileService.getInstance().getRootPath(this), getContentPathName(dataSourceId)).toString();
  }

  public static boolean isConsoleFile(@Nullable VirtualFile file) {
    return getDataSourceId(file) != null;
  }

  /** The data source whose console file this is, or null for any other file. */
  public static @Nullable DbDataSource getDataSource(@NotNull Project project, @Nullable VirtualFile file) {
    String id = getDataSourceId(file);
    return id == null ? null : DbPsiFacade.getInstance(project).findDataSource(id);
  }

  /** The name of the folder right under the consoles' root that holds the file, or null when the file lies elsewhere. */
  private static @Nullable String getDataSourceId(@Nullable VirtualFile file) {
    if (file == null) return null;
    Path root = Path.of(ScratchFileService.getInstance().getRootPath(INSTANCE)).toAbsolutePath().normalize();
    Path path = Path.of(file.getPath()).toAbsolutePath().normalize();
    if (!path.startsWith(root) || root.relativize(path).getNameCount() != 2) return null;
    return root.relativize(path).getName(0).toString();
  }
}
