package com.intellij.javaee.oss.server;

import com.intellij.javaee.appServerIntegrations.ApplicationServerPersistentData;

/**
 * The settings of a configured server: the folder it is installed in.
 */
public class JavaeePersistentData implements ApplicationServerPersistentData {

  public String HOME = "";
}
