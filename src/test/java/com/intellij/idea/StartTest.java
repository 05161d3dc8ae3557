/*
 * Runs Main.start over a project rooted at the working directory and expects zero failures. The
 * captured output is passed as the assertion message, so a failure report shows what went wrong.
 */
package com.intellij.idea;

import com.intellij.openapi.project.Project;
import org.junit.jupiter.api.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertEquals;

class StartTest {
  @Test
  void everyRegistrationStarts() {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // Autoflush ensures everything printed is in the buffer when it is read.
    int failures = Main.start(new Project(Path.of(".")), new PrintStream(out, true));
    assertEquals(0, failures, out.toString());
  }
}
