/*
 * Checks how the autodetected eslint package is found for a file, using package.json and
 * node_modules trees written under a temporary directory. The tests expect the eslint folder in
 * node_modules beside the nearest package.json that declares eslint. This holds even when only a
 * higher-level folder exists on disk. When eslint is not declared, or a ref names another package,
 * the result is null. A ref to a fixed package returns that same package.
 */
package com.intellij.lang.javascript.linter;

import com.intellij.javascript.nodejs.util.NodePackage;
import com.intellij.javascript.nodejs.util.NodePackageRef;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.*;

class AutodetectLinterPackageTest {
  @TempDir Path root;

  private Path write(String path, String text) throws IOException {
    Path file = root.resolve(path);
    Files.createDirectories(file.getParent());
    return Files.writeString(file, text);
  }

  private NodePackage resolve(NodePackageRef ref, String contextFile) {
    // Refreshing makes the virtual file system see the file just written on disk.
    VirtualFile file = LocalFileSystem.getInstance().refreshAndFindFileByPath(root.resolve(contextFile).toString());
    // The last argument names the package to look for; the project is rooted at the temporary
    // directory.
    return AutodetectLinterPackage.resolve(ref, new Project(root), file, "eslint");
  }

  @Test
  void findsTheInstalledPackageOfTheNearestDeclaringPackageJson() throws IOException {
    write("package.json", "{\"devDependencies\": {\"eslint\": \"^8.0.0\"}}");
    write("node_modules/eslint/package.json", "{\"name\": \"eslint\"}");
    write("src/a.js", "");
    // devDependencies in the root package.json is enough for a file in src to get the root
    // node_modules/eslint.
    assertEquals(root.resolve("node_modules/eslint").toString(), resolve(AutodetectLinterPackage.INSTANCE, "src/a.js").getSystemDependentPath());
  }

  @Test
  void aDeclarationAboveMakesTheNearestNodeModulesTheAnswer() throws IOException {
    write("package.json", "{\"dependencies\": {\"eslint\": \"1\"}}");
    write("node_modules/eslint/package.json", "{}");
    write("b/package.json", "{\"peerDependencies\": {\"eslint\": \"1\"}}");
    write("b/x.js", "");
    // Both the root and b declare eslint, and a file in b gets b/node_modules/eslint although only
    // the root copy exists.
    assertEquals(root.resolve("b/node_modules/eslint").toString(), resolve(AutodetectLinterPackage.INSTANCE, "b/x.js").getSystemDependentPath());
  }

  @Test
  void undeclaredOrNamedRefsGiveNothingAndConstantRefsThemselves() throws IOException {
    write("package.json", "{\"dependencies\": {\"stylelint\": \"1\"}}");
    write("a.js", "");
    // Only stylelint is declared, so the autodetect ref finds nothing.
    assertNull(resolve(AutodetectLinterPackage.INSTANCE, "a.js"));
    assertNull(resolve(NodePackageRef.create("other"), "a.js"));
    NodePackage constant = new NodePackage("/opt/eslint");
    // A ref made from a fixed package gives back that very instance.
    assertSame(constant, resolve(NodePackageRef.create(constant), "a.js"));
  }
}
