package com.intellij.javaee.appServerIntegrations;

/**
 * Edits the settings of one configured application server.
 */
public abstract class ApplicationServerPersistentDataEditor<Settings extends ApplicationServerPersistentData> {
}
