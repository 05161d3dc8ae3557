package com.intellij.jpa.jakarta.remote.impl;

import com.intellij.database.remote.jdbc.impl.JdbcRemoteObject;
import com.intellij.jpa.jakarta.remote.JakartaFacade;
import com.intellij.jpa.remote.RemoteQueryResult;
import com.intellij.jpa.remote.impl.QueryResult;
import com.intellij.jpa.remote.impl.RemoteQueryResultImpl;

import java.lang.reflect.InvocationTargetException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The Jakarta Persistence console's server, one for the API versions 3.0 to 3.2: the argument
 * names the persistence unit, which is opened through the Jakarta Persistence API of the server's
 * class path (the user's persistence provider). The facade is exported on loopback and bound
 * under FACADE_NAME in a registry, whose port is printed as "Port/ID: port/name".
 */
public class JakartaFacadeImpl extends JdbcRemoteObject implements JakartaFacade {
  public static final String FACADE_NAME = "JakartaFacade";
  // exported objects are only weakly held by RMI until a client refers to them
  private static Remote ourFacade;
  private static Registry ourRegistry;

  private final Object myEntityManager;

  private JakartaFacadeImpl(String unitName) throws Exception {
    Object factory = invoke(null, "jakarta.persistence.Persistence", "createEntityManagerFactory", unitName);
    myEntityManager = invoke(factory, "jakarta.persistence.EntityManagerFactory", "createEntityManager");
  }

  public static void main(String[] args) throws Exception {
    System.setProperty("java.rmi.server.hostname", InetAddress.getLoopbackAddress().getHostAddress());
    ourFacade = new JakartaFacadeImpl(args[0]);
    Remote stub = UnicastRemoteObject.exportObject(ourFacade, 0, null, LOOPBACK);
    int port;
    try (ServerSocket socket = LOOPBACK.createServerSocket(0)) {
      port = socket.getLocalPort();
    }
    ourRegistry = LocateRegistry.createRegistry(port, null, LOOPBACK);
    ourRegistry.bind(FACADE_NAME, stub);
    System.out.println("Port/ID: " + port + "/" + FACADE_NAME);
  }

  @Override
  public RemoteQueryResult executeQuery(String query) throws RemoteException {
    try {
      Object jpaQuery = invoke(myEntityManager, "jakarta.persistence.EntityManager", "createQuery", query);
      List<?> rows = (List<?>)invoke(jpaQuery, "jakarta.persistence.Query", "getResultList");
      return export(RemoteQueryResultImpl.wrap(new ListResult(rows)));
    }
    catch (Exception e) {
      throw rethrowRuntimeException(e);
    }
  }

  /** Calls a method of the API's type, which takes strings; an exception the method throws is thrown as it is. */
  private static Object invoke(Object target, String type, String method, String... args) throws Exception {
    Class<?>[] types = new Class<?>[args.length];
    Arrays.fill(types, String.class);
    try {
      return Class.forName(type).getMethod(method, types).invoke(target, (Object[])args);
    }
    catch (InvocationTargetException e) {
      throw e.getCause() instanceof Exception ? (Exception)e.getCause() : e;
    }
  }

  /**
   * The rows of a query's result: an array of values each, or a single value.
   */
  private static final class ListResult implements QueryResult {
    private final List<?> myRows;
    private int myRow = -1;

    ListResult(List<?> rows) {
      myRows = rows;
    }

    @Override
    public boolean next() {
      return ++myRow < myRows.size();
    }

    @Override
    public Object getObject(int index) {
      Object row = myRows.get(myRow);
      return row instanceof Object[] ? ((Object[])row)[index] : Collections.singletonList(row).get(index);
    }

    @Override
    public int getSize() {
      return myRows.size();
    }

    @Override
    public Column[] getColumnInfos(int start, int pageSize, String[] expectedColumns) {
      Column[] columns = new Column[expectedColumns.length];
      for (int i = 0; i < columns.length; i++) columns[i] = new Column(expectedColumns[i]);
      return columns;
    }
  }
}
