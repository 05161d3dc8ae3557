package com.intellij.javascript.nodejs.packageJson;

import com.intellij.openapi.project.Project;
import org.jdom.Element;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;

class PackageJsonUpdateNotifierTest {
  @TempDir Path myDir;

  private String packageJson(String dir) throws IOException {
    Path file = myDir.resolve(dir).resolve("package.json");
    Files.createDirectories(file.getParent());
    return Files.writeString(file, "{}").toString();
  }

  @Test
  void dismissedPackageJsonFilesAreSavedSortedAndUnknownOnesDropped() throws IOException {
    String b = packageJson("b");
    String a = packageJson("a");
    Path other = Files.writeString(myDir.resolve("other.json"), "{}");
    Element state = new Element("root");
    for (String path : List.of(b, myDir.resolve("gone/package.json").toString(), other.toString(), a)) {
      state.addContent(new Element("dismissed").setText(path));
    }

    PackageJsonUpdateNotifier notifier = new Project(myDir).getService(PackageJsonUpdateNotifier.class);
    notifier.loadState(state);
    List<String> saved = notifier.getState().getChildren("dismissed").stream().map(Element::getText).toList();
    assertEquals(List.of(a, b), saved);
  }
}
