package com.intellij.javaee.oss.server;

import java.io.File;
import java.util.Collection;
import java.util.List;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;

/**
 * An application-server integration: the server's name, where its libraries lie and when all of them are found.
 */
public class JavaeeIntegration {

  private final String myName;

  public JavaeeIntegration(@NotNull final String name) {
    myName = name;
  }

  public String getName() {
    return myName;
  }

  /**
   * The version that the server's home folder names after its last '-' (as in "server-9.0.1"), or an empty
   * string when it names none; never fails.
   */
  public String getServerVersionSilently(final JavaeePersistentData data) {
    final String folder = new File(data.HOME).getName();
    final String version = folder.substring(folder.lastIndexOf('-') + 1);
    return !version.isEmpty() && Character.isDigit(version.charAt(0)) ? version : "";
  }

  /**
   * The folders searched for the server's libraries: its home folder.
   */
  public void addLibraryLocations(final JavaeePersistentData data, final List<File> locations) {
    locations.add(new File(data.HOME));
  }

  /**
   * All libraries are found when no wanted zip entry remains. An integration that needs fewer classes overrides
   * this and turns its class names into zip entries with the given mapper.
   */
  public boolean allLibrariesFound(final Collection<String> remainingZipEntries, final Function<String, String> toZipEntry) {
    return remainingZipEntries.isEmpty();
  }
}
