package com.intellij.javaee.appServerIntegrations;

/**
 * The settings of one configured application server.
 */
public interface ApplicationServerPersistentData {
}
