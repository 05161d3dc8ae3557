/*
 * Checks the run context of the default run configuration that the driver manager gives for a data
 * source. The first test builds a real java command from the context's class path, VM parameters
 * and program parameters. It starts the process and waits for the server's port line in its log.
 * The second test checks that a driver's jar reaches the class path while a text file listed
 * before it does not. The third checks that a data source without a driver class is refused before
 * any VM parameter is set.
 */
package com.intellij.database.console;

import com.intellij.database.dataSource.LocalDataSource;
import com.intellij.database.run.ConsoleRunConfiguration;
import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.SimpleJavaParameters;
import com.intellij.openapi.project.Project;
import com.intellij.util.PathsList;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The launch settings of the JDBC server as the driver manager hands them out for a data source.
 */
class JdbcConsoleRunContextTest {
  /**
   * One project object shared by every test in the class.
   */
  private static final Project PROJECT = new Project(Path.of("."));

  @Test
  void launchSettingsStartTheServer() throws Exception {
    LocalDataSource dataSource = new LocalDataSource("h2", "org.h2.Driver", "jdbc:h2:mem:launch", "sa", "");
    ConsoleRunConfiguration configuration = JdbcDriverManager.getDriverManager(PROJECT).getDefaultRunConfiguration(dataSource);
    ConsoleRunConfiguration.RunContext context = configuration.getRunContext();
    assertEquals("com.intellij.database.remote.RemoteJdbcServer", context.getMainClassName());

    PathsList classPath = new PathsList();
    context.collectClassPath(classPath);
    SimpleJavaParameters params = new SimpleJavaParameters();
    context.tuneParams(params);
    // The server runs in the UTC time zone, and its only program argument is the driver class.
    assertEquals("UTC", params.getVMParametersList().getPropertyValue("user.timezone"));
    assertEquals(List.of("org.h2.Driver"), params.getProgramParametersList().getList());

    // The settings, with the driver's jar that the data source's driver brings, start the server.
    List<String> command = new ArrayList<>(List.of(System.getProperty("java.home") + "/bin/java"));
    // Rebuilds the launch by hand: java from the running JDK, the context's VM parameters, then
    // the context class path plus the H2 jar.
    command.addAll(params.getVMParametersList().getList());
    // Finds the jar or directory that org.h2.Driver was loaded from on this test's class path.
    String driverJar = new File(org.h2.Driver.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
    command.addAll(List.of("-cp", classPath.getPathsString() + File.pathSeparator + driverJar, context.getMainClassName()));
    command.addAll(params.getProgramParametersList().getList());
    File log = File.createTempFile("launch", ".log");
    log.deleteOnExit();
    // Output and errors go into one log file, so the loop below can poll it for the port line.
    Process server = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(log).start();
    try {
      // Polls every 100 ms for up to 30 seconds and stops early if the process exits or prints
      // Port/ID:.
      for (int i = 0; i < 300 && server.isAlive() && !Files.readString(log.toPath()).contains("Port/ID:"); i++) Thread.sleep(100);
      assertTrue(Files.readString(log.toPath()).contains("Port/ID:"), () -> "server output: " + log);
    }
    finally {
      // Kills the server whatever the assertion's outcome, so no process outlives the test.
      server.destroy();
    }
    // The configuration must still be listed as active for the data source after its process was
    // started.
    assertTrue(JdbcDriverManager.getDriverManager(PROJECT).getActiveConfigurations(dataSource).contains(configuration));
  }

  @Test
  void aDriverFileListedBeforeTheJarKeepsTheJarOnTheClassPath() throws Exception {
    LocalDataSource dataSource = new LocalDataSource("h2", "org.h2.Driver", "jdbc:h2:mem:launch", "sa", "");
    // The driver lists a text file before its jar. The jar must still reach the class path and the
    // text file must not.
    dataSource.setClasspathElements(List.of(() -> List.of("file:///drivers/h2/readme.txt", "file:///drivers/h2/h2.jar")));
    PathsList classPath = new PathsList();
    JdbcDriverManager.getDriverManager(PROJECT).getDefaultRunConfiguration(dataSource).getRunContext().collectClassPath(classPath);
    assertTrue(classPath.getPathList().contains("/drivers/h2/h2.jar"), classPath::getPathsString);
    assertFalse(classPath.getPathList().contains("/drivers/h2/readme.txt"));
  }

  @Test
  void noDriverClassNoLaunch() {
    LocalDataSource dataSource = new LocalDataSource("none", "", "jdbc:none", "", "");
    SimpleJavaParameters params = new SimpleJavaParameters();
    // tuneParams must throw before adding any VM parameter, which the next line checks on the same
    // params object.
    assertThrows(ExecutionException.class, () -> new JdbcConsoleRunContext(dataSource).tuneParams(params));
    assertTrue(params.getVMParametersList().getList().isEmpty());
  }
}
