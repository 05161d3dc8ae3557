package com.intellij.jpa.jakarta.remote;

import java.rmi.Remote;

/**
 * What the Jakarta Persistence console server offers the IDE over RMI; the server's class path
 * takes the jar this interface comes from.
 */
public interface JakartaFacade extends Remote {
}
