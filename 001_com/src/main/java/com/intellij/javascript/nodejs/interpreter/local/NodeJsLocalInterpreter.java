/*
 * Holds the executable path of a local Node.js interpreter and asks that executable for its
 * version at most once per instance, keeping the promise for every later caller.
 */
package com.intellij.javascript.nodejs.interpreter.local;

import com.intellij.openapi.util.io.FileUtil;
import com.intellij.util.text.SemVer;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CompletableFuture;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.concurrency.Promise;

/** A Node.js interpreter on this machine, known by the path of its executable. */
public class NodeJsLocalInterpreter {
  private final String myInterpreterSystemDependentPath;
  private Promise<SemVer> myVersion;

  public NodeJsLocalInterpreter(@NotNull String interpreterSystemDependentPath) {
    myInterpreterSystemDependentPath = interpreterSystemDependentPath;
  }

  @NotNull
  public String getInterpreterSystemIndependentPath() {
    // Turns the stored path into the separator-independent form, so C:\node\node.exe becomes
    // C:/node/node.exe.
    return FileUtil.toSystemIndependentName(myInterpreterSystemDependentPath);
  }

  /** The version the interpreter prints for `--version`, asked once and kept. */
  @NotNull
  public synchronized Promise<SemVer> provideCachedVersionOrFetch() {
    // The method is synchronized, so two threads calling at once start only one process and share
    // its promise.
    if (myVersion == null) {
      myVersion = new Promise<>(CompletableFuture.supplyAsync(() -> {
        try {
          Process process = new ProcessBuilder(myInterpreterSystemDependentPath, "--version").start();
          try (InputStream in = process.getInputStream()) {
            String output = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            // The whole output is parsed only when the process exits with 0; any other exit code
            // gives null.
            return process.waitFor() == 0 ? SemVer.parseFromText(output) : null;
          }
        }
        catch (IOException | InterruptedException e) {
          // The failure completes the kept promise; later calls get that same promise and no new
          // run starts.
          throw new IllegalStateException("Cannot run " + myInterpreterSystemDependentPath, e);
        }
      }));
    }
    return myVersion;
  }
}
