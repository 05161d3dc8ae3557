/*
 * Base for command executors of one language service. It holds the project, the protocol (stored
 * as a plain Object), an optional process connector, the reporter and a one-thread executor.
 * startAction and endAction publish the running command's name to the reporter and then clear it.
 * Disposal marks the state STOPPED and shuts the executor down.
 */
package com.intellij.lang.javascript.service;

import com.intellij.lang.javascript.service.protocol.JSLanguageServiceCommand;
import com.intellij.lang.javascript.service.protocol.JSLanguageServiceProtocol;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Runs the commands of one language service one after another on its own thread, while the
 * service is started, and tells the reporter which command is running.
 */
public abstract class JSLanguageServiceExecutorImpl implements Disposable {
  protected static final Logger LOGGER = Logger.getInstance(JSLanguageServiceExecutorImpl.class);

  public enum State {STARTED, STOPPED}

  protected final Project myProject;
  protected final Object myServiceConnector;
  protected final ExecutorService myExecutorService;
  @Nullable protected final ProcessConnector myProcessConnector;
  @NotNull protected final JSLanguageServiceQueue.ServiceInfoReporter myReporter;
  /**
   * Volatile, so a STOPPED state written by dispose on one thread is visible to the worker thread.
   */
  protected volatile State myState = State.STARTED;

  protected JSLanguageServiceExecutorImpl(@NotNull Project project,
                                          @NotNull JSLanguageServiceProtocol protocol,
                                          @Nullable ProcessConnector processConnector,
                                          @NotNull JSLanguageServiceQueue.ServiceInfoReporter reporter) {
    myProject = project;
    myServiceConnector = protocol;
    myProcessConnector = processConnector;
    myReporter = reporter;
    // A single worker thread runs submitted tasks one at a time in submission order; the thread is
    // named after the service.
    myExecutorService = Executors.newSingleThreadExecutor(r -> {
      Thread thread = new Thread(r, reporter.getServiceName());
      // A daemon thread, so an idle worker does not keep the JVM from exiting.
      thread.setDaemon(true);
      return thread;
    });
  }

  protected void startAction(@NotNull JSLanguageServiceCommand command) {
    myReporter.setProcess(command.getCommand());
  }

  /**
   * Each startAction needs a matching endAction, otherwise the reporter is never given null and
   * keeps the last command name.
   */
  protected void endAction() {
    myReporter.setProcess(null);
  }

  protected void doDispose() {
    myState = State.STOPPED;
    // shutdownNow interrupts the running task and drops queued ones, so pending commands are not
    // executed.
    myExecutorService.shutdownNow();
  }

  @Override
  public final void dispose() {
    doDispose();
  }
}
