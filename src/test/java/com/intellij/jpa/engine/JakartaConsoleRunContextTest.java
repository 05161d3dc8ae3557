/*
 * Checks which server class the JPA console launches for a persistence unit and what it puts on
 * the class path. unit builds a pointer to a unit named "shop" around a given facet. The tests
 * pass either a lambda that yields a module, which requires PersistenceFacet to have a single
 * abstract method, or no facet at all.
 */
package com.intellij.jpa.engine;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ModuleRootModificationUtil;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.persistence.facet.PersistenceFacet;
import com.intellij.persistence.model.PersistencePackagePointer;
import com.intellij.spring.TestPsiClass;
import com.intellij.util.PathUtil;
import com.intellij.util.PathsList;

import java.io.File;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The JPA console's launch settings for a persistence unit.
 */
class JakartaConsoleRunContextTest {
  /**
   * The anonymous pointer overrides only the facet and the unit name. The engine test in the same
   * package reuses it.
   */
  static PersistencePackagePointer unit(PersistenceFacet facet) {
    return new PersistencePackagePointer() {
      @Override
      public PersistenceFacet getPersistenceFacet() {
        return facet;
      }

      @Override
      public String getPersistenceUnitName() {
        return "shop";
      }
    };
  }

  @Test
  void moduleWithoutTheNewerApiMarkersGetsThe30Server() throws Exception {
    Module module = TestPsiClass.module(new Project(Path.of(".")));
    // Only the H2 driver jar goes into the module's libraries, so nothing there marks a newer
    // persistence API and the context is expected to choose the 3.0 server.
    ModuleRootModificationUtil.addModuleLibrary(module, VfsUtilCore.pathToUrl(PathUtil.getJarPathForClass(org.h2.Driver.class)));
    assertEquals("com.intellij.javaee.jpa.jakarta.console.v30.server.RemoteJakartaServer", new JakartaConsoleRunContext(unit(() -> module)).getMainClassName());
  }

  @Test
  void unitWithoutFacetGetsThe31ServerAndTheConsoleJars() throws Exception {
    // With no facet there is no module whose libraries could be inspected, and the context chooses
    // the 3.1 server.
    JakartaConsoleRunContext context = new JakartaConsoleRunContext(unit(null));
    assertEquals("com.intellij.javaee.jpa.jakarta.console.v31.server.RemoteJakartaServer", context.getMainClassName());
    PathsList classPath = new PathsList();
    context.collectClassPath(classPath);
    // The code source of JakartaEngine is the directory or jar it was loaded from. Going through
    // toURI turns escaped characters such as spaces back into a plain file path.
    String root = new File(JakartaEngine.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getAbsolutePath();
    // The whole class path string is the failure message, so a miss shows what was collected.
    assertTrue(List.of(classPath.getPathsString().split(File.pathSeparator)).contains(root), classPath.getPathsString());
  }
}
