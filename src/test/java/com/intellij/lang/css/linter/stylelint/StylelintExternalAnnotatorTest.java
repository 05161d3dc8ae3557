package com.intellij.lang.css.linter.stylelint;

import com.intellij.lang.annotation.ExternalAnnotator;
import com.intellij.lang.javascript.linter.JSLinterAnnotationResult;
import com.intellij.lang.javascript.linter.JSLinterInput;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

/**
 * Lints a project's CSS file through the registered annotator, with the stylelint that .ci/run
 * installs (STYLELINT_NODE_MODULES) as the project's node_modules.
 */
class StylelintExternalAnnotatorTest {
  @TempDir Path myDir;

  /**
   * Taken from the extension point, so the test also checks that the annotator is registered.
   */
  private final StylelintExternalAnnotator myAnnotator =
    new ExtensionPointName<ExternalAnnotator<?, ?>>("com.intellij.externalAnnotator").getExtensionList().stream()
      .filter(StylelintExternalAnnotator.class::isInstance).map(StylelintExternalAnnotator.class::cast).findFirst().orElseThrow();

  private PsiFile cssFile(boolean withStylelint) throws IOException {
    if (withStylelint) {
      String nodeModules = System.getenv("STYLELINT_NODE_MODULES");
      assumeTrue(nodeModules != null, "stylelint is installed by .ci/run");
      // A symbolic link puts the installed packages where the project's own node_modules would be.
      Files.createSymbolicLink(myDir.resolve("node_modules"), Path.of(nodeModules));
    }
    Path css = Files.writeString(Files.createDirectories(myDir.resolve("styles")).resolve("a.css"), "a {\n  colr: red;\n  color: #y3;\n}\n");
    // The file is found through the local file system and the project's PsiManager.
    return PsiManager.getInstance(new Project(myDir)).findFile(LocalFileSystem.getInstance().findFileByPath(css.toString()));
  }

  private JSLinterAnnotationResult lint(PsiFile file) {
    // collectInformation must run first, because doAnnotate works only on the input it returns.
    JSLinterInput<StylelintState> input = myAnnotator.collectInformation(file);
    return myAnnotator.doAnnotate(input);
  }

  @Test
  void problemsOfTheProjectsConfigurationBecomeAnnotations() throws IOException {
    PsiFile file = cssFile(true);
    // Written after the CSS file but before linting, so it is in place when stylelint runs. The
    // hex rule is set to warning severity.
    Files.writeString(myDir.resolve(".stylelintrc.json"),
                      "{\"rules\": {\"property-no-unknown\": true, \"color-no-invalid-hex\": [true, {\"severity\": \"warning\"}]}}");
    JSLinterAnnotationResult result = lint(file);
    assertNull(result.getFileLevelError());
    // One problem per rule, in file order, so the unknown property comes first.
    assertEquals(2, result.getErrors().size());
    assertEquals("property-no-unknown", result.getErrors().get(0).getCode());
    assertTrue(result.getErrors().get(1).isWarning());

    List<String> shown = new ArrayList<>();
    // Lines and columns are 1-based. colr starts at column 3 after two spaces, and #y3 starts at
    // column 10 after "  color: ". Each message gains the prefix "Stylelint: ".
    myAnnotator.apply(file, result, (warning, message, line, column) -> shown.add(line + ":" + column + " " + message));
    assertEquals(List.of("2:3 Stylelint: Unexpected unknown property \"colr\"",
                         "3:10 Stylelint: Unexpected invalid hex color \"#y3\""), shown);
  }

  @Test
  void aFileWithMoreProblemsThanAPipeHoldsGetsThemAll() throws IOException {
    PsiFile file = cssFile(true);
    Files.writeString(myDir.resolve(".stylelintrc.json"), "{\"rules\": {\"property-no-unknown\": true}}");
    // Replaces the CSS with a thousand unknown-property lines, so the report is larger than a
    // pipe's buffer. The preemptive one-minute timeout turns a blocked read into a failure instead
    // of a hang.
    Files.writeString(myDir.resolve("styles/a.css"), "a {\n" + "  colr: red;\n".repeat(1000) + "}\n");
    JSLinterAnnotationResult result = assertTimeoutPreemptively(Duration.ofMinutes(1), () -> lint(file));
    assertEquals(1000, result.getErrors().size());
  }

  @Test
  void aFailedRunReportsItsError() throws IOException {
    // No config file is written, so the run fails. There are no problems, and the reason appears
    // as the file-level error.
    JSLinterAnnotationResult result = lint(cssFile(true));
    assertTrue(result.getErrors().isEmpty());
    assertTrue(result.getFileLevelError().contains("No configuration provided"), result.getFileLevelError());
  }

  @Test
  void aMissingPackageIsAFileLevelError() throws IOException {
    // No node_modules link, so the package cannot be found; this test runs even without the
    // environment variable.
    PsiFile file = cssFile(false);
    JSLinterAnnotationResult result = lint(file);
    assertTrue(result.getErrors().isEmpty());
    assertTrue(result.getFileLevelError().startsWith("Stylelint package is not found"));
    List<String> shown = new ArrayList<>();
    // Applying a null result shows nothing.
    myAnnotator.apply(file, null, (warning, message, line, column) -> shown.add(message));
    assertTrue(shown.isEmpty());
  }
}
