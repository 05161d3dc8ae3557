/*
 * Checks the notifier that offers to update a package.json's dependencies, both its saved state
 * and when its notification appears. The state test passes loadState an XML element listing
 * dismissed paths and reads them back through getState. The notification test starts the
 * application main for a project whose declared dependency has no installed folder, and collects
 * notifications from the project's message bus in a queue. Between two starts it presses the
 * notification's dismiss action, after which nothing more may be shown.
 */
package com.intellij.javascript.nodejs.packageJson;

import com.intellij.idea.Main;
import com.intellij.notification.Notification;
import com.intellij.notification.Notifications;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import org.jdom.Element;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

class PackageJsonUpdateNotifierTest {
  @TempDir Path myDir;

  /**
   * Creates dir/package.json under the temporary directory with an empty JSON object and returns
   * its path as text, the form in which the state holds dismissed entries.
   */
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
    // The list puts the two real package.json paths out of order and mixes in a path that does not
    // exist and a JSON file of another name; only a and b may come back, sorted.
    for (String path : List.of(b, myDir.resolve("gone/package.json").toString(), other.toString(), a)) {
      state.addContent(new Element("dismissed").setText(path));
    }

    PackageJsonUpdateNotifier notifier = new Project(myDir).getService(PackageJsonUpdateNotifier.class);
    notifier.loadState(state);
    List<String> saved = notifier.getState().getChildren("dismissed").stream().map(Element::getText).toList();
    assertEquals(List.of(a, b), saved);
  }

  @Test
  void aMissingDependencyIsNotifiedAfterTheStartAndNotAgainOnceDismissed() throws Exception {
    // The dependency is declared but node_modules stays empty, so nothing of it is installed.
    Files.writeString(myDir.resolve("package.json"), "{\"dependencies\": {\"left-pad\": \"1.3.0\"}}");
    Files.createDirectories(myDir.resolve("node_modules"));
    Project project = new Project(myDir);
    BlockingQueue<Notification> shown = new LinkedBlockingQueue<>();
    // Each notification published on the project's bus goes into the queue, so the test can wait
    // for it with a timeout instead of sleeping.
    project.getMessageBus().connect().subscribe(Notifications.TOPIC, shown::add);
    // Output of Main.start is discarded.
    PrintStream out = new PrintStream(OutputStream.nullOutputStream());

    Main.start(project, out);
    // Waits up to ten seconds for the first notification; poll returns null if none arrives in
    // time.
    Notification notification = shown.poll(10, TimeUnit.SECONDS);
    assertEquals("Update Dependencies", notification.getTitle());
    // A second notification within two seconds would mean one start reported the same thing twice.
    assertNull(shown.poll(2, TimeUnit.SECONDS));

    // Finds the dismiss action by its text and runs it with an event that has no data context;
    // orElseThrow fails the test when no action has that text.
    notification.getActions().stream().filter(a -> "Don't ask again".equals(a.getTemplatePresentation().getText()))
      .findFirst().orElseThrow().actionPerformed(new AnActionEvent(null));
    // After dismissal a new start must stay silent for two seconds.
    Main.start(project, out);
    assertNull(shown.poll(2, TimeUnit.SECONDS));
    // Closes and disposes the project the test created.
    ProjectManager.getInstance().closeAndDispose(project);
  }
}
