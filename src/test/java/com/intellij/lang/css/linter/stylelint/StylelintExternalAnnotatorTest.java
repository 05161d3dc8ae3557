package com.intellij.lang.css.linter.stylelint;

import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreterRef;
import com.intellij.javascript.nodejs.util.NodePackage;
import com.intellij.lang.javascript.linter.JSLinterAnnotationResult;
import com.intellij.lang.javascript.linter.JSLinterInput;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

/** Runs a stand-in stylelint (a script that reports every "colr") with the real Node.js. */
class StylelintExternalAnnotatorTest {
  private static final String FAKE_STYLELINT = """
    let text = '';
    process.stdin.on('data', d => text += d);
    process.stdin.on('end', () => {
      const file = process.argv[process.argv.indexOf('--stdin-filename') + 1];
      text.split('\\n').forEach((line, i) => {
        const col = line.indexOf('colr');
        if (col >= 0) console.log(`${file}:${i + 1}:${col + 1}: Unexpected unknown property "colr" (property-no-unknown) [error]`);
        if (line.includes('!important')) console.log(`${file}:${i + 1}:1: Unexpected !important [warning]`);
      });
    });
    """;

  @TempDir Path myDir;

  private final PsiFile myFile = new PsiFile() {
    @Override
    public String getName() {
      return "a.css";
    }

    @Override
    public Project getProject() {
      return new Project(Path.of("."));
    }

    @Override
    public PsiElement getParent() {
      return null;
    }

    @Override
    public String getText() {
      return "a {\n  colr: red;\n  top: 0 !important;\n}\n";
    }
  };

  private JSLinterAnnotationResult lint(NodePackage stylelint) {
    StylelintState state = new StylelintState(NodeJsInterpreterRef.createProjectRef(), stylelint);
    return new StylelintExternalAnnotator().annotate(new JSLinterInput<>(myFile.getProject(), myFile, myFile.getText(), state));
  }

  @Test
  void problemsStylelintReportsBecomeAnnotations() throws IOException {
    Path pkg = myDir.resolve("stylelint");
    Files.createDirectories(pkg.resolve("bin"));
    Files.writeString(pkg.resolve("package.json"), "{\"name\": \"stylelint\"}");
    Files.writeString(pkg.resolve("bin/stylelint.js"), FAKE_STYLELINT);
    JSLinterAnnotationResult result = lint(new NodePackage(pkg.toString()));
    assertEquals(2, result.getErrors().size());
    assertEquals("property-no-unknown", result.getErrors().get(0).getCode());
    assertEquals(2, result.getErrors().get(0).getLine());
    assertEquals(3, result.getErrors().get(0).getColumn());
    assertTrue(result.getErrors().get(1).isWarning());

    List<String> shown = new ArrayList<>();
    new StylelintExternalAnnotator().apply(myFile, result, (warning, message, line, column) -> shown.add(line + ":" + column + " " + message));
    assertEquals("2:3 css.stylelint.message.prefix Unexpected unknown property \"colr\"", shown.get(0));
  }

  @Test
  void aMissingPackageIsAFileLevelError() {
    JSLinterAnnotationResult result = lint(new NodePackage(myDir.resolve("none").toString()));
    assertTrue(result.getErrors().isEmpty());
    assertTrue(result.getFileLevelError().startsWith("Stylelint package is not found"));
    List<String> shown = new ArrayList<>();
    new StylelintExternalAnnotator().apply(myFile, null, (warning, message, line, column) -> shown.add(message));
    assertTrue(shown.isEmpty());
  }
}
