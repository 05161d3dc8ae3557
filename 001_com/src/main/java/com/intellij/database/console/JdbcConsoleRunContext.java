/*
 * Prepares the launch of a separate JVM that runs a remote JDBC server for one local data source.
 * The run configuration asks it for the main class, an optional JRE taken from the driver, and a
 * classpath. That classpath holds IDE helper jars plus the data source's classpath roots.
 * tuneParams then requires a driver class and defaults the server time zone to UTC. It appends
 * native library locations matching the target JVM's bitness to java.library.path and to the
 * platform's library search variable, and finally passes the driver class as a program argument.
 */
package com.intellij.database.console;

import com.intellij.database.dataSource.DatabaseArtifactList;
import com.intellij.database.dataSource.DatabaseArtifactManager;
import com.intellij.database.dataSource.DatabaseDriver;
import com.intellij.database.dataSource.DatabaseDriverImpl;
import com.intellij.database.dataSource.LocalDataSource;
import com.intellij.database.remote.jdbc.helpers.JdbcNativeUtil;
import com.intellij.database.run.ConsoleRunConfiguration;
import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.ParametersList;
import com.intellij.execution.configurations.SimpleJavaParameters;
import com.intellij.openapi.application.PathManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.projectRoots.SimpleJavaSdkType;
import com.intellij.openapi.util.Bitness;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.util.text.StringUtilRt;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.util.EnvironmentUtil;
import com.intellij.util.PathUtil;
import com.intellij.util.PathsList;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.containers.JBIterable;
import com.intellij.util.ui.classpath.SimpleClasspathElement;

import gnu.trove.TObjectHashingStrategy;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.jps.model.java.JdkVersionDetector;

public class JdbcConsoleRunContext implements ConsoleRunConfiguration.RunContext {

  private static final Logger LOG = Logger.getInstance(JdbcConsoleRunContext.class);

  /**
   * Endings of classes roots that collectClassPath leaves off the server classpath, for example a
   * root ending in .pom.
   */
  private static final Collection<String> IGNORED_SUFFIXES = Arrays.asList(".txt", ".me", ".info", ".pom", ".xml");

  public static final String MAIN_CLASS = "com.intellij.database.remote.RemoteJdbcServer";

  private static final String ZONE_PROPERTY = "user.timezone";
  private static final String LIBRARY_PATH = "java.library.path";

  private final LocalDataSource myDataSource;

  JdbcConsoleRunContext(LocalDataSource dataSource) {
    myDataSource = dataSource;
  }

  /**
   * Adds the jars holding StringUtilRt and the trove hashing strategy; with addGroovy it also adds
   * the root that holds GroovyShell, as found relative to JdbcConsole.
   */
  public static void addUtilJars(@NotNull PathsList cp, boolean addGroovy) {
    cp.add(PathUtil.getJarPathForClass(StringUtilRt.class));
    cp.add(PathUtil.getJarPathForClass(TObjectHashingStrategy.class));
    if (addGroovy) {
      addClassJar(cp, JdbcConsole.class, "groovy.lang.GroovyShell");
    }
  }

  public static void addJdbcConsoleJars(PathsList cp) {
    addClassJar(cp, JdbcEngine.class, MAIN_CLASS);
    addClassJar(cp, JdbcNativeUtil.class, "com.intellij.database.remote.jdba.jdbc.JdbcIntermediateFederatedProvider");
  }

  /**
   * Turns the class name into a resource path, so com.a.B becomes /com/a/B.class, and asks
   * PathManager for the jar or directory holding it as seen from context; when no root is found
   * nothing is added.
   */
  public static void addClassJar(@NotNull PathsList cp, @NotNull Class<?> context, @NotNull String className) {
    String resourceRoot = PathManager.getResourceRoot(context, "/" + className.replace('.', '/') + ".class");
    if (resourceRoot == null) return;
    cp.add(new File(resourceRoot).getAbsoluteFile().getAbsolutePath());
  }

  public LocalDataSource getDataSource() {
    return myDataSource;
  }

  @Override
  public String getMainClassName() {
    return MAIN_CLASS;
  }

  @Override
  public void collectClassPath(PathsList cp) {
    addUtilJars(cp, true);
    addJdbcConsoleJars(cp);

    // File system case sensitivity decides how suffixes are compared, so on a case-insensitive
    // system README.TXT is skipped as well as README.txt.
    boolean sensitive = LocalFileSystem.getInstance().isCaseSensitive();
    // a root with an ignored suffix is skipped; the other roots of its classpath element are kept
    for (SimpleClasspathElement classpathElement : myDataSource.getClasspathElements()) {
      roots:
      for (String url : classpathElement.getClassesRootUrls()) {
        String path = PathUtil.toPresentableUrl(url);
        for (String suffix : IGNORED_SUFFIXES) {
          if (sensitive ? path.endsWith(suffix) : StringUtil.endsWithIgnoreCase(path, suffix)) {
            continue roots;
          }
        }
        cp.add(path);
      }
    }
  }

  @Nullable
  @Override
  public Sdk getSdk() {
    DatabaseDriver driver = myDataSource.getDatabaseDriver();
    // The JRE path comes from the driver's own setting; with no driver or no path, null is
    // returned and no JDK is created.
    String path = driver == null ? null : ((DatabaseDriverImpl)driver).getJrePath();
    return path == null ? null : new SimpleJavaSdkType().createJdk("tmp-custom", path);
  }

  @Override
  public void tuneParams(@NotNull SimpleJavaParameters params) throws ExecutionException {
    String driverClass = myDataSource.getDriverClass();
    if (StringUtil.isEmpty(driverClass)) throw new ExecutionException("No driver class for: " + myDataSource.getName());
    ParametersList vmParams = params.getVMParametersList();
    // A user.timezone value already given in the VM parameters is kept; only when it is absent
    // does the server run in UTC.
    if (!vmParams.hasProperty(ZONE_PROPERTY)) vmParams.addProperty(ZONE_PROPERTY, "UTC");

    // The bitness of the JDK that will run the server picks which native libraries are collected.
    Bitness bitness = detectBitness(params);
    List<File> nativePaths = getNativeLibrariesPaths(bitness);
    if (!nativePaths.isEmpty()) {
      // nullize turns an empty value into null, so an empty property does not produce a leading
      // separator; existing /a plus paths /b and /c gives /a:/b:/c on Unix.
      String existing = StringUtil.nullize(vmParams.getPropertyValue(LIBRARY_PATH));
      String path = StringUtil.join(JBIterable.from(nativePaths).map(File::getAbsolutePath), File.pathSeparator);
      vmParams.addProperty(LIBRARY_PATH, existing == null ? path : existing + File.pathSeparator + path);
      // Each OS searches a different environment variable for native libraries; on any other
      // system only java.library.path is extended.
      String ldPath = SystemInfo.isMac ? "DYLD_FALLBACK_LIBRARY_PATH"
                                       : SystemInfo.isUnix ? "LD_LIBRARY_PATH"
                                                           : SystemInfo.isWindows ? "PATH"
                                                                                  : null;
      if (ldPath != null) {
        // A value already set in the launch parameters wins over the IDE process environment, and
        // the native paths are appended after it.
        String prev = StringUtil.nullize(params.getEnv().get(ldPath));
        if (prev == null) prev = StringUtil.nullize(EnvironmentUtil.getEnvironmentMap().get(ldPath));
        String newPath = prev == null ? path : prev + File.pathSeparator + path;
        LOG.info("Extending " + ldPath + " " + prev + "\nto " + newPath);
        params.addEnv(ldPath, newPath);
      }
    }

    // The driver class name is appended as a program argument for the server.
    params.getProgramParametersList().add(driverClass);
  }

  @NotNull
  private List<File> getNativeLibrariesPaths(Bitness bitness) {
    DatabaseDriver driver = myDataSource.getDatabaseDriver();
    if (driver == null) return Collections.emptyList();

    List<SimpleClasspathElement> libPaths = driver.getNativeLibraryPaths();
    List<File> result = new ArrayList<>();
    for (SimpleClasspathElement element : libPaths) {
      for (String url : element.getClassesRootUrls()) {
        File file = new File(StringUtil.trimStart(url, "file://"));
        // Archives are searched for a library matching the bitness, adding nothing if none is
        // found; other URLs count as directories, and a plain file contributes its parent
        // directory.
        if (StringUtil.endsWithIgnoreCase(url, ".jar") || StringUtil.endsWithIgnoreCase(url, ".zip")) {
          ContainerUtil.addIfNotNull(result, DatabaseArtifactList.getNativeLibrary(file, null, bitness));
        }
        else {
          result.add(file.isFile() ? file.getParentFile() : file);
        }
      }
    }
    DatabaseArtifactList artifacts = DatabaseArtifactManager.getArtifacts();
    for (DatabaseDriver.ArtifactRef artifact : driver.getArtifacts()) {
      // Artifacts without a version, or whose version the artifact list cannot resolve, add
      // nothing.
      if (artifact.getArtifactVersion() == null) continue;
      DatabaseArtifactList.ArtifactVersion version = artifacts.resolve(artifact.getId(), artifact.getArtifactVersion());
      if (version == null) continue;
      List<File> files = DatabaseArtifactList.getNativeLibraries(version, bitness);
      result.addAll(files);
    }
    return result;
  }

  @NotNull
  protected Bitness detectBitness(@NotNull SimpleJavaParameters params) {
    Sdk jdk = params.getJdk();
    String homePath = jdk == null ? null : jdk.getHomePath();
    JdkVersionDetector.JdkVersionInfo info = homePath == null ? null : JdkVersionDetector.getInstance().detectJdkVersionInfo(homePath);
    return info == null ? Bitness.x64 : info.bitness;
  }
}
