package com.intellij.javaee.oss.server;

import com.intellij.javaee.appServerIntegrations.ApplicationServerPersistentDataEditor;

/**
 * Edits the settings of a server of the integration.
 */
public class JavaeePersistentDataEditor<T extends JavaeePersistentData> extends ApplicationServerPersistentDataEditor<T> {

  private final JavaeeIntegration myIntegration;

  public JavaeePersistentDataEditor(final JavaeeIntegration integration) {
    myIntegration = integration;
  }
}
