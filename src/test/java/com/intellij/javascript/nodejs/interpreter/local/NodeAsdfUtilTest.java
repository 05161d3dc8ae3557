/*
 * Checks how NodeAsdfUtil recognises a node under the asdf shims folder and maps it to the
 * installed node of the same version. The tests use shell scripts written under the ASDF_DIR
 * folder. script() writes an executable script that prints "v" plus a version, which stands in for
 * a node binary.
 */
package com.intellij.javascript.nodejs.interpreter.local;

import org.junit.jupiter.api.Test;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.*;

/** ASDF_DIR is set to target/asdf for the tests (pom.xml). */
class NodeAsdfUtilTest {
  /**
   * The variable must be set before the class loads; if it is missing, Path.of receives null and
   * class initialisation fails.
   */
  private static final Path ASDF = Path.of(System.getenv("ASDF_DIR"));

  private static Path script(Path file, String version) throws IOException {
    Files.createDirectories(file.getParent());
    Files.writeString(file, "#!/bin/sh\necho v" + version + "\n");
    // Failing to mark the script executable stops the test here, rather than letting it fail later
    // with a less clear error.
    assertTrue(file.toFile().setExecutable(true));
    return file;
  }

  @Test
  void shimResolvesToInstalledNodeOfItsVersion() throws IOException {
    // The shim reports 18.1.0, and a matching install is placed at
    // installs/nodejs/18.1.0/bin/node.
    Path shim = script(ASDF.resolve("shims/node"), "18.1.0");
    Path real = script(ASDF.resolve("installs/nodejs/18.1.0/bin/node"), "18.1.0");
    NodeJsLocalInterpreter interpreter = new NodeJsLocalInterpreter(shim.toString());
    assertTrue(NodeAsdfUtil.isShimsNode(interpreter));
    // Resolution returns the absolute path of that installed node.
    assertEquals(real.toAbsolutePath().toString(), NodeAsdfUtil.resolveShimsNode(interpreter).getInterpreterSystemIndependentPath());
  }

  @Test
  void otherNodesAndMissingInstallsGiveNothing() throws IOException {
    // bin/node under the asdf folder is not treated as a shim node.
    assertFalse(NodeAsdfUtil.isShimsNode(new NodeJsLocalInterpreter(ASDF.resolve("bin/node").toString())));
    Path shim = script(ASDF.resolve("other/shims/node"), "99.0.0");
    // This script reports 99.0.0, for which nothing is installed, so resolving yields null.
    assertNull(NodeAsdfUtil.resolveShimsNode(new NodeJsLocalInterpreter(shim.toString())));
    // A path with no file behind it also resolves to null rather than throwing.
    assertNull(NodeAsdfUtil.resolveShimsNode(new NodeJsLocalInterpreter(ASDF.resolve("missing/node").toString())));
  }
}
