/*
 * Tests how a tsconfig include base decides which files are type definition files and which are
 * excluded. A temporary directory acts as the config directory, and each test builds a fresh base
 * through include, passing a types list and exclude patterns. The config object is written by hand
 * and returns node_modules/@types as its single type root. Whether a file lies under that folder
 * therefore decides its types status.
 */
package com.intellij.lang.typescript.tsconfig.checkers;

import com.intellij.lang.javascript.frameworks.modules.JSModulePathSubstitution;
import com.intellij.lang.typescript.tsconfig.TypeScriptConfig;
import com.intellij.lang.typescript.tsconfig.TypeScriptFileImportsResolver;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.util.Processor;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collection;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class TypeScriptConfigIncludeBaseTest {
  @TempDir Path myDir;

  /**
   * Creates an empty file at the path below the temp directory, making its parent folders first,
   * and returns its virtual file. The refresh lets the virtual file system see a file that was
   * just written on disk. An existing file is left untouched, so two calls with one path return
   * the same file.
   */
  private VirtualFile file(String path) throws IOException {
    Path p = myDir.resolve(path);
    Files.createDirectories(p.getParent());
    if (!Files.exists(p)) Files.writeString(p, "");
    return LocalFileSystem.getInstance().refreshAndFindFileByPath(p.toString());
  }

  private TypeScriptConfigIncludeBase include(List<String> types, List<String> exclude) throws IOException {
    VirtualFile dir = LocalFileSystem.getInstance().refreshAndFindFileByPath(myDir.toString());
    // index.d.ts sits in node_modules/@types/node, so going two parents up gives
    // node_modules/@types, the folder that holds one folder per type package.
    VirtualFile typeRoot = file("node_modules/@types/node/index.d.ts").getParent().getParent();
    TypeScriptConfig config = new TypeScriptConfig() {
      public VirtualFile getConfigDirectory() { return dir; }
      public Collection<VirtualFile> getRootDirsFiles() { return List.of(); }
      // Every raw compiler option reads as the types list, so passing null makes the types option
      // absent rather than empty.
      public Object getRawCompilerOption(String name) { return types; }
      // null is mapped to an empty collection here, while getRawCompilerOption still returns null,
      // so the two cases stay distinguishable.
      public Collection<String> getTypes() { return types == null ? List.of() : types; }
      public Collection<VirtualFile> getTypeRoots() { return List.of(typeRoot); }
      public Collection<String> getExcludePatterns() { return exclude; }
      public VirtualFile getBaseUrl() { return dir; }
      public Collection<JSModulePathSubstitution> getPaths() { return List.of(); }
      public TypeScriptFileImportsResolver getImportResolver() {
        return new TypeScriptFileImportsResolver() {
          public String[] getExtensionsWithDot() { return new String[]{".ts"}; }
          public void processAllFilesInScope(GlobalSearchScope scope, Processor<? super VirtualFile> processor) { }
        };
      }
    };
    // accept takes every file in this base, so the results depend only on the types and exclude
    // checks.
    return new TypeScriptConfigIncludeBase(config) {
      @Override
      public boolean accept(VirtualFile file) {
        return true;
      }
    };
  }

  @Test
  void filesUnderTheTypeRootsAreTypesFilesUnlessTypesIsEmpty() throws IOException {
    VirtualFile nodeTypes = file("node_modules/@types/node/index.d.ts");
    // With no types option, a file under a type root counts as a types file and a source file does
    // not. An explicit empty types list turns this off even for the type root file.
    assertTrue(include(null, null).isIncludeTypesFile(nodeTypes));
    assertFalse(include(null, null).isIncludeTypesFile(file("src/a.ts")));
    assertFalse(include(List.of(), null).isIncludeTypesFile(nodeTypes));
  }

  @Test
  void excludePatternsMatchFilesBelowThem() throws IOException {
    TypeScriptConfigIncludeBase include = include(null, List.of("dist", "**/*.spec.ts"));
    assertTrue(include.isExcludedFile(file("dist/a.js")));
    assertTrue(include.isExcludedFile(file("src/a.spec.ts")));
    assertFalse(include.isExcludedFile(file("src/a.ts")));
    assertFalse(include(null, null).isExcludedFile(file("dist/a.js")));
  }
}
