package com.intellij.jpa.engine;

import com.intellij.persistence.facet.PersistenceFacet;
import com.intellij.persistence.model.PersistencePackagePointer;
import com.intellij.util.PathsList;

import java.io.File;
import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The JPA console's launch settings for a persistence unit.
 */
class JakartaConsoleRunContextTest {
  @Test
  void unitWithoutFacetGetsThe31ServerAndTheConsoleJars() throws Exception {
    JakartaConsoleRunContext context = new JakartaConsoleRunContext(new PersistencePackagePointer() {
      @Override
      public PersistenceFacet getPersistenceFacet() {
        return null;
      }

      @Override
      public String getPersistenceUnitName() {
        return "shop";
      }
    });
    assertEquals("com.intellij.javaee.jpa.jakarta.console.v31.server.RemoteJakartaServer", context.getMainClassName());
    PathsList classPath = new PathsList();
    context.collectClassPath(classPath);
    String root = new File(JakartaEngine.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getAbsolutePath();
    assertTrue(List.of(classPath.getPathsString().split(File.pathSeparator)).contains(root), classPath.getPathsString());
  }
}
