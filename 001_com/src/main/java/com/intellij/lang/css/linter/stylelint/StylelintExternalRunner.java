package com.intellij.lang.css.linter.stylelint;

import com.intellij.javascript.nodejs.util.NodePackage;
import com.intellij.lang.javascript.linter.JSLinterAnnotationResult;
import com.intellij.lang.javascript.linter.JSLinterError;
import com.intellij.lang.javascript.linter.JSLinterInput;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Runs stylelint with Node.js on a file's text (given on standard input) and reads its problems in
 * the "unix" format: {@code file:line:column: message (rule) [severity]}.
 */
public class StylelintExternalRunner {
  private static final Pattern PROBLEM = Pattern.compile("^.*?:(\\d+):(\\d+): (.*?)(?: \\(([^()]+)\\))? \\[(error|warning)]$");

  private final boolean myOnTheFly;

  public StylelintExternalRunner(boolean onTheFly) {
    myOnTheFly = onTheFly;
  }

  @Nullable
  public JSLinterAnnotationResult execute(@NotNull JSLinterInput<StylelintState> input) {
    NodePackage stylelintPackage = input.getState().getStylelintPackage();
    if (stylelintPackage == null || !stylelintPackage.isValid()) {
      return new JSLinterAnnotationResult(List.of(), "Stylelint package is not found: " + stylelintPackage);
    }
    String path = input.getPsiFile().getName();
    File script = new File(stylelintPackage.getSystemDependentPath(), "bin/stylelint.js");
    try {
      Process process = new ProcessBuilder("node", script.getPath(), "--formatter", "unix", "--stdin-filename", path).start();
      try (OutputStream in = process.getOutputStream()) {
        in.write(input.getFileContent().getBytes(StandardCharsets.UTF_8));
      }
      String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
      process.waitFor();
      return new JSLinterAnnotationResult(parse(output), null);
    }
    catch (IOException e) {
      return new JSLinterAnnotationResult(List.of(), "Cannot run stylelint: " + e.getMessage());
    }
    catch (InterruptedException e) {
      Thread.currentThread().interrupt();
      return null;
    }
  }

  @NotNull
  static List<JSLinterError> parse(@NotNull String output) {
    List<JSLinterError> errors = new ArrayList<>();
    for (String line : output.split("\\R")) {
      Matcher m = PROBLEM.matcher(line.trim());
      if (m.matches()) {
        errors.add(new JSLinterError(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), m.group(3), m.group(4),
                                     m.group(5).equals("warning")));
      }
    }
    return errors;
  }
}
