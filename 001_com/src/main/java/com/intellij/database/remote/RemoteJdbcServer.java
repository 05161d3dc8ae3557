package com.intellij.database.remote;

import com.intellij.database.remote.jdbc.impl.RemoteDriverImpl;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.rmi.Remote;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.RMIServerSocketFactory;
import java.rmi.server.UnicastRemoteObject;
import java.sql.Driver;

/**
 * The JDBC console's server process. The argument names the driver class; the driver is exported
 * as a RemoteDriver on loopback and bound under DRIVER_NAME in a registry, whose port is printed
 * as "Port/ID: port/name". The process ends when no client holds the driver any more.
 */
public class RemoteJdbcServer {
  public static final String DRIVER_NAME = "RemoteDriver";
  private static final RMIServerSocketFactory LOOPBACK = port -> new ServerSocket(port, 0, InetAddress.getLoopbackAddress());
  // exported objects are only weakly held by RMI until a client refers to them
  private static Remote ourDriver;
  private static Registry ourRegistry;

  public static void main(String[] args) throws Exception {
    System.setProperty("java.rmi.server.hostname", InetAddress.getLoopbackAddress().getHostAddress());
    Driver driver = (Driver)Class.forName(args[0]).getDeclaredConstructor().newInstance();
    ourDriver = RemoteDriverImpl.wrap(driver);
    Remote stub = UnicastRemoteObject.exportObject(ourDriver, 0, null, LOOPBACK);
    int port;
    try (ServerSocket socket = LOOPBACK.createServerSocket(0)) {
      port = socket.getLocalPort();
    }
    ourRegistry = LocateRegistry.createRegistry(port, null, LOOPBACK);
    ourRegistry.bind(DRIVER_NAME, stub);
    System.out.println("Port/ID: " + port + "/" + DRIVER_NAME);
  }
}
