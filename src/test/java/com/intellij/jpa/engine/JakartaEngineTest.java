package com.intellij.jpa.engine;

import com.intellij.jpa.remote.RemoteQueryResult;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ModuleRootModificationUtil;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.spring.TestPsiClass;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/**
 * A JPA console for a unit whose module's libraries bring Hibernate ORM and H2 (the test's class
 * path, with the unit's entity and persistence.xml).
 */
class JakartaEngineTest {
  @Test
  void consoleRunsQueriesOnTheServerItsLibrariesCallFor() throws Exception {
    Module module = TestPsiClass.module(new Project(Path.of(".")));
    for (String root : System.getProperty("java.class.path").split(File.pathSeparator)) {
      ModuleRootModificationUtil.addModuleLibrary(module, VfsUtilCore.pathToUrl(root));
    }
    try (JakartaEngine engine = new JakartaEngine(JakartaConsoleRunContextTest.unit(() -> module))) {
      // Hibernate ORM 7 brings Jakarta Persistence 3.2
      assertEquals("com.intellij.javaee.jpa.jakarta.console.v32.server.RemoteJakartaServer", engine.getRunContext().getMainClassName());
      RemoteQueryResult result = engine.executeQuery("select c from Customer c");
      List<Object> rows = new ArrayList<>();
      while (result.next()) rows.add(result.getObject(0));
      assertEquals(List.of("Customer 1 Ann", "Customer 2 Bob"), rows);
      // a single value a row, null in one of them
      result = engine.executeQuery("select nullif(c.name, 'Bob') from Customer c order by c.id");
      rows = new ArrayList<>();
      while (result.next()) rows.add(result.getObject(0));
      assertEquals(Arrays.asList("Ann", null), rows);

      RuntimeException e = assertThrows(RuntimeException.class, () -> engine.executeQuery("select n from Nobody n"));
      assertTrue(String.valueOf(e.getMessage()).contains("Nobody"), e::toString);
    }
  }
}
