/*
 * Checks the manager that hands out linter language services per working directory and package.
 * useService finds or creates the service for a file and package ref and runs the given function
 * with it. The tests expect files under one package.json to share a service whose working
 * directory is that folder. An autodetect ref with nothing declared gives null, and disposing the
 * manager disposes its services. A service in use when its package folder is deleted stays until
 * that use ends; the next call gets a new one and the old one is disposed.
 */
package com.intellij.lang.javascript.linter;

import com.intellij.codeInsight.daemon.DaemonCodeAnalyzer;
import com.intellij.javascript.nodejs.library.NodeModulesDirectoryManager;
import com.intellij.javascript.nodejs.util.NodePackage;
import com.intellij.javascript.nodejs.util.NodePackageRef;
import com.intellij.lang.javascript.service.JSLanguageServiceBase;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.openapi.vfs.newvfs.events.VFileDeleteEvent;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class MultiRootJSLinterLanguageServiceManagerTest {
  @TempDir Path myDir;

  static final class Service extends JSLanguageServiceBase {
    /**
     * Folder the manager chose for this service; tests compare it with the package.json folder.
     */
    final VirtualFile myWorkingDirectory;
    /**
     * Set by dispose, so tests can see whether the manager released the service.
     */
    boolean myDisposed;

    Service(Project project, VirtualFile workingDirectory) {
      super(project);
      myWorkingDirectory = workingDirectory;
    }

    @Override
    public void dispose() {
      myDisposed = true;
    }
  }

  private VirtualFile file(String path) throws IOException {
    // Creates missing parent folders, then resolves the file name inside them; every file holds
    // {}, so each package.json declares nothing.
    Path p = Files.createDirectories(myDir.resolve(path).getParent()).resolve(myDir.resolve(path).getFileName());
    Files.writeString(p, "{}");
    return LocalFileSystem.getInstance().refreshAndFindFileByPath(p.toString());
  }

  private static MultiRootJSLinterLanguageServiceManager<Service> manager(Project project) {
    // Each created service records the working directory the manager passes; the package argument
    // is not used.
    return new MultiRootJSLinterLanguageServiceManager<>(project, NodeModulesDirectoryManager.getInstance(project), DaemonCodeAnalyzer.getInstance(project), "eslint") {
      @Override
      protected Service createServiceInstance(NodePackage eslintPackage, VirtualFile workingDirectory) {
        return new Service(project, workingDirectory);
      }
    };
  }

  @Test
  void filesOfOnePackageShareOneServiceStartedBesideTheirPackageJson() throws IOException {
    MultiRootJSLinterLanguageServiceManager<Service> manager = manager(new Project(myDir));
    file("app/package.json");
    VirtualFile a = file("app/src/a.js");
    // A fixed package ref; the eslint folder is never created, only its path is used.
    NodePackageRef eslint = NodePackageRef.create(new NodePackage(myDir.resolve("node_modules/eslint").toString()));
    // The identity function hands back the service itself, so tests can compare instances.
    Service first = manager.useService(a, eslint, s -> s);
    assertSame(first, manager.useService(file("app/src/b.js"), eslint, s -> s));
    assertEquals(myDir.resolve("app").toString(), first.myWorkingDirectory.getPath());
    // app/package.json is {} and declares no eslint, so the autodetect ref gives null.
    assertNull(manager.useService(a, AutodetectLinterPackage.INSTANCE, s -> s));
    manager.dispose();
    assertTrue(first.myDisposed);
  }

  @Test
  void aServiceStaysWhileInUseAndIsMadeAnewAfterItsPackageWasDeleted() throws IOException {
    Project project = new Project(myDir);
    MultiRootJSLinterLanguageServiceManager<Service> manager = manager(project);
    VirtualFile a = file("a.js");
    NodePackageRef eslint = NodePackageRef.create(new NodePackage(myDir.resolve("node_modules/eslint").toString()));
    Service first = manager.useService(a, eslint, outer -> {
      // A nested use of the same service while the outer use is still running.
      manager.useService(a, eslint, inner -> inner);
      // Publishes a deletion of the eslint folder on the project's message bus, as the file system
      // would after a delete.
      project.getMessageBus().syncPublisher(VirtualFileManager.VFS_CHANGES)
        .after(List.of(new VFileDeleteEvent(myDir.resolve("node_modules/eslint").toString())));
      // Still inside the outer use, the same service comes back undisposed.
      assertSame(outer, manager.useService(a, eslint, s -> s));
      assertFalse(outer.myDisposed);
      return outer;
    });
    // Once the outer use has ended, the deletion takes effect: a new service is made and the old
    // one is disposed.
    assertNotSame(first, manager.useService(a, eslint, s -> s));
    assertTrue(first.myDisposed);
  }
}
