package com.intellij.lang.css.linter.stylelint;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.intellij.javascript.nodejs.util.NodePackage;
import com.intellij.lang.javascript.linter.JSLinterAnnotationResult;
import com.intellij.lang.javascript.linter.JSLinterError;
import com.intellij.lang.javascript.linter.JSLinterInput;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Runs stylelint with Node.js on a file's text (given on standard input) and reads its problems in
 * the "unix" format: {@code file:line:column: message (rule) [severity]}. It runs in the project's
 * folder, so stylelint finds the configuration that applies to the file.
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
    VirtualFile file = input.getPsiFile().getVirtualFile();
    String path = file != null ? file.getPath() : input.getPsiFile().getName();
    try {
      File script = new File(stylelintPackage.getSystemDependentPath(), getBinScript(stylelintPackage));
      Process process = new ProcessBuilder("node", script.getPath(), "--formatter", "unix", "--stdin-filename", path)
        .directory(new File(input.getProject().getBasePath())).redirectErrorStream(true).start();
      try (OutputStream in = process.getOutputStream()) {
        in.write(input.getFileContent().getBytes(StandardCharsets.UTF_8));
      }
      // stylelint 16 and later print the problems on the error output: both outputs are read as one,
      // so neither fills up while the other is read
      String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
      int exitCode = process.waitFor();
      // stylelint exits with 2 when it found problems; any other non-zero code is a failed run
      if (exitCode != 0 && exitCode != 2) {
        return new JSLinterAnnotationResult(List.of(), "Stylelint failed (exit code " + exitCode + "): " + output.trim());
      }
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

  /** The script the package's package.json names in "bin": a path, or a path per command. */
  @NotNull
  private static String getBinScript(@NotNull NodePackage stylelintPackage) throws IOException {
    File packageJson = new File(stylelintPackage.getSystemDependentPath(), "package.json");
    JsonElement bin = JsonParser.parseString(Files.readString(packageJson.toPath())).getAsJsonObject().get("bin");
    if (bin != null && bin.isJsonObject()) bin = bin.getAsJsonObject().get("stylelint");
    if (bin == null || !bin.isJsonPrimitive()) throw new IOException("no stylelint script in " + packageJson);
    return bin.getAsString();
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
