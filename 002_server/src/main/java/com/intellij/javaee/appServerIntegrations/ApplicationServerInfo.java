package com.intellij.javaee.appServerIntegrations;

import java.io.File;

/**
 * The API jars found in an application server, with the name the library made of them takes.
 */
public class ApplicationServerInfo {

  private final File[] myDefaultLibraries;
  private final String myDefaultName;

  public ApplicationServerInfo(final File[] defaultLibraries, final String defaultName) {
    myDefaultLibraries = defaultLibraries;
    myDefaultName = defaultName;
  }

  public File[] getDefaultLibraries() {
    return myDefaultLibraries;
  }

  public String getDefaultName() {
    return myDefaultName;
  }
}
