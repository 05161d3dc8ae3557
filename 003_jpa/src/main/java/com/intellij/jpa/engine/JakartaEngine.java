package com.intellij.jpa.engine;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.SimpleJavaParameters;
import com.intellij.jpa.jakarta.remote.JakartaFacade;
import com.intellij.jpa.remote.RemoteQueryResult;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.persistence.model.PersistencePackagePointer;
import com.intellij.util.PathsList;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

/**
 * The JPA console's engine for Jakarta Persistence units: starts the console server for a unit as
 * its run context says, and runs queries through the server's facade. Its jar goes on the console
 * server's class path.
 */
public final class JakartaEngine implements AutoCloseable {
  private static final Pattern PORT_LINE = Pattern.compile("Port/ID: (\\d+)/(\\w+)");

  private final JakartaConsoleRunContext myRunContext;
  private final Process myServer;
  private final JakartaFacade myFacade;

  public JakartaEngine(@NotNull PersistencePackagePointer unit) throws Exception {
    myRunContext = new JakartaConsoleRunContext(unit);
    PathsList classPath = new PathsList();
    myRunContext.collectClassPath(classPath);
    SimpleJavaParameters params = new SimpleJavaParameters();
    myRunContext.tuneParams(params);
    Sdk sdk = myRunContext.getSdk();
    List<String> command = new ArrayList<>(List.of((sdk == null ? System.getProperty("java.home") : sdk.getHomePath()) + "/bin/java"));
    command.addAll(params.getVMParametersList().getList());
    command.addAll(List.of("-cp", classPath.getPathsString(), myRunContext.getMainClassName()));
    command.addAll(params.getProgramParametersList().getList());
    ProcessBuilder builder = new ProcessBuilder(command).redirectErrorStream(true);
    builder.environment().putAll(params.getEnv());
    myServer = builder.start();

    // The output is read to its end, so the server never waits on a full pipe; the port line
    // tells where the facade is.
    CompletableFuture<Matcher> portLine = new CompletableFuture<>();
    StringBuffer output = new StringBuffer();
    Thread reader = new Thread(() -> {
      try (BufferedReader in = new BufferedReader(new InputStreamReader(myServer.getInputStream()))) {
        for (String line; (line = in.readLine()) != null; ) {
          output.append(line).append('\n');
          Matcher m = PORT_LINE.matcher(line);
          if (m.find()) portLine.complete(m);
        }
      }
      catch (Exception ignored) {
      }
      portLine.completeExceptionally(new ExecutionException("The JPA console server ended:\n" + output));
    }, "JPA console server output");
    reader.setDaemon(true);
    reader.start();
    try {
      Matcher m = portLine.get(60, TimeUnit.SECONDS);
      myFacade = (JakartaFacade)LocateRegistry.getRegistry(InetAddress.getLoopbackAddress().getHostAddress(), Integer.parseInt(m.group(1)))
        .lookup(m.group(2));
    }
    catch (Exception e) {
      myServer.destroy();
      throw e instanceof java.util.concurrent.ExecutionException ? (Exception)e.getCause() : e;
    }
  }

  public @NotNull JakartaConsoleRunContext getRunContext() {
    return myRunContext;
  }

  /**
   * Runs a JPQL query in the unit; the rows are read through the result.
   */
  public RemoteQueryResult executeQuery(@NotNull String query) throws RemoteException {
    return myFacade.executeQuery(query);
  }

  /** Ends the server. */
  @Override
  public void close() {
    myServer.destroy();
  }
}
