package com.intellij.javaee.jpa.jakarta.console.v31.server;

import com.intellij.jpa.jakarta.remote.impl.JakartaFacadeImpl;

/**
 * The JPA console's server for Jakarta Persistence 3.1: the argument names the persistence unit.
 */
public class RemoteJakartaServer {
  public static void main(String[] args) throws Exception {
    JakartaFacadeImpl.main(args);
  }
}
