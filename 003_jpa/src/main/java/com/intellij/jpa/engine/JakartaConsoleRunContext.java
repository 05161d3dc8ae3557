/*
 * Chooses which remote Jakarta Persistence console server class to launch for a persistence unit,
 * and builds that launch's classpath. The server class is picked by checking the unit's module
 * libraries for marker classes. The classpath is the inherited one plus the jars for the shared
 * console code and the Jakarta facade. Both methods do their work inside a read action.
 */
package com.intellij.jpa.engine;

import com.intellij.database.console.JdbcConsoleRunContext;
import com.intellij.execution.ExecutionException;
import com.intellij.java.library.JavaLibraryUtil;
import com.intellij.jpa.jakarta.remote.JakartaFacade;
import com.intellij.jpa.remote.JpaConsoleCommon;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.module.Module;
import com.intellij.persistence.facet.PersistenceFacet;
import com.intellij.persistence.model.PersistencePackagePointer;
import com.intellij.util.PathsList;
import com.intellij.util.RunnableCallable;

public class JakartaConsoleRunContext extends JpaConsoleRunContext {

  private static final String PERSISTENCE_3_0_MAIN_CLASS = "com.intellij.javaee.jpa.jakarta.console.v30.server.RemoteJakartaServer";
  private static final String PERSISTENCE_3_1_MAIN_CLASS = "com.intellij.javaee.jpa.jakarta.console.v31.server.RemoteJakartaServer";
  private static final String PERSISTENCE_3_2_MAIN_CLASS = "com.intellij.javaee.jpa.jakarta.console.v32.server.RemoteJakartaServer";

  private static final String PERSISTENCE_3_1_MARKER_CLASS = "jakarta.persistence.spi.TransformerException";
  /**
   * The 3.2 marker is checked before the 3.1 one, so a module that has both gets the 3.2 server.
   */
  private static final String PERSISTENCE_3_2_MARKER_CLASS = "jakarta.persistence.CheckConstraint";

  private final PersistencePackagePointer myUnitFile;

  JakartaConsoleRunContext(PersistencePackagePointer unitFile) {
    super(unitFile);
    myUnitFile = unitFile;
  }

  @Override
  public String getMainClassName() {
    return ReadAction.compute(() -> {
      PersistenceFacet persistenceFacet = myUnitFile.getPersistenceFacet();
      // Without a facet there is no module to check, so the 3.1 server is the fallback.
      if (persistenceFacet == null) {
        return PERSISTENCE_3_1_MAIN_CLASS;
      }
      Module module = persistenceFacet.getModule();

      if (JavaLibraryUtil.hasLibraryClass(module, PERSISTENCE_3_2_MARKER_CLASS)) {
        return PERSISTENCE_3_2_MAIN_CLASS;
      }

      if (JavaLibraryUtil.hasLibraryClass(module, PERSISTENCE_3_1_MARKER_CLASS)) {
        return PERSISTENCE_3_1_MAIN_CLASS;
      }

      // Neither marker was found, so the module is treated as Jakarta Persistence 3.0.
      return PERSISTENCE_3_0_MAIN_CLASS;
    });
  }

  @Override
  public void collectClassPath(PathsList cp) {
    // The non-blocking read action runs synchronously here. The superclass's checked
    // ExecutionException is rethrown wrapped in a RuntimeException.
    ReadAction.nonBlocking(new RunnableCallable(() -> {
      try {
        super.collectClassPath(cp);
      }
      catch (ExecutionException e) {
        throw new RuntimeException(e);
      }
      // These two entries are added after the inherited classpath has been collected.
      JdbcConsoleRunContext.addClassJar(cp, JakartaEngine.class, JpaConsoleCommon.class.getName());
      JdbcConsoleRunContext.addClassJar(cp, JakartaEngine.class, JakartaFacade.class.getName());
    })).executeSynchronously();
  }
}
