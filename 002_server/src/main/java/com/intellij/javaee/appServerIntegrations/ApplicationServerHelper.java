package com.intellij.javaee.appServerIntegrations;

/**
 * What an application-server integration offers: its settings, their editor, and the server's libraries.
 */
public interface ApplicationServerHelper {

  ApplicationServerPersistentDataEditor createConfigurable();

  ApplicationServerPersistentData createPersistentDataEmptyInstance();

  ApplicationServerInfo getApplicationServerInfo(ApplicationServerPersistentData data) throws CantFindApplicationServerJarsException;
}
