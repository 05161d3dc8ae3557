/*
 * Runs language-service commands on the executor inherited from the superclass. Blocking calls
 * return a CompletableFuture of the processed answer, and non-blocking calls hand the answer to
 * callbacks. Each path first asks the cache data for a service object, where null means skip. It
 * then calls startAction, sends the command through the protocol and later calls endAction. The
 * waiting paths block on a latch for up to 30 seconds unless timeouts are disabled, and the
 * cacheable path also reads and fills the cache. The shared myState field is checked before work
 * starts and again after waiting, and the cache is cleared on low memory and disposed together
 * with the queue.
 */
package com.intellij.lang.javascript.service;

import com.intellij.lang.javascript.service.protocol.JSLanguageServiceAnswer;
import com.intellij.lang.javascript.service.protocol.JSLanguageServiceAnswerConsumer;
import com.intellij.lang.javascript.service.protocol.JSLanguageServiceCommand;
import com.intellij.lang.javascript.service.protocol.JSLanguageServiceObject;
import com.intellij.lang.javascript.service.protocol.JSLanguageServiceProtocol;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.LowMemoryWatcher;
import com.intellij.util.Consumer;

import java.io.IOException;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JSLanguageServiceQueueImpl extends JSLanguageServiceExecutorImpl implements JSLanguageServiceQueue {
  @NotNull private final JSLanguageServiceCacheData
    myCacheData;

  public JSLanguageServiceQueueImpl(@NotNull Project project,
                                    @NotNull JSLanguageServiceProtocol protocol,
                                    @Nullable ProcessConnector processConnector,
                                    @NotNull ServiceInfoReporter reporter,
                                    @NotNull JSLanguageServiceCacheData cacheData) {
    super(project, protocol, processConnector, reporter);
    myCacheData = cacheData;
    // Passing this as the parent disposable ties the watcher's lifetime to the queue, so cache
    // clearing stops once the queue is disposed.
    LowMemoryWatcher.register(this::resetCaches, this);
  }

  @Override
  public void resetCaches() {
    myCacheData.clear();
  }

  @Override
  @Nullable
  public final <T> CompletableFuture<T> executeWithCache(final @NotNull JSLanguageServiceCacheableCommand command,
                                                         final @NotNull JSLanguageServiceCacheableCommandProcessor<? extends T> action) {
    try {
      // If the executor refuses the task, for example after shutdown, the catch below returns null
      // instead of a future, so callers must handle a null result as well as a null value.
      return CompletableFuture.supplyAsync(new Supplier<T>() {
        @Override
        public T get() {
          // State is checked again on the executor thread, because the service can stop between
          // submission and execution.
          if (myState != State.STARTED) return null;
          try {
            //noinspection unchecked
            return executeWithCacheImpl(command, (JSLanguageServiceCacheableCommandProcessor<T>)action);
          }
          catch (Throwable err) {
            // Failures are logged and the future completes with null rather than exceptionally.
            LOGGER.error(err.getMessage(), err);
          }
          finally {
            // endAction runs in finally for each task that passes the state check, whether it
            // ended by cache hit, skip or answer.
            endAction();
          }
          return null;
        }
      }, myExecutorService);
    }
    catch (RejectedExecutionException e) {
      LOGGER.debug(e.getMessage(), e);
      return null;
    }
  }

  @Nullable
  private <T> T executeWithCacheImpl(final @NotNull JSLanguageServiceCacheableCommand command,
                                     final @NotNull JSLanguageServiceCacheableCommandProcessor<T> action) {
    long startProcessTime = System.currentTimeMillis();

    // base cache
    T cachedValue = myCacheData.getValueFromCache(command);
    // On a cache hit the processor builds the result from the stored value, and nothing is sent to
    // the service.
    if (cachedValue != null) {
      if (LOGGER.isDebugEnabled()) {
        LOGGER.debug("Used service cache " + command);
      }
      return action.processFromCache(command, cachedValue);
    }

    // A null service object means the cache data decided the command need not be sent.
    final JSLanguageServiceObject serviceObject = myCacheData.updateCacheAndGetServiceObject(command);
    if (serviceObject == null) {
      if (LOGGER.isDebugEnabled()) {
        LOGGER.debug("Skip processing: " + command);
      }
      return null;
    }

    startAction(command);
    final JSLanguageServiceAnswer answer = await(command, serviceObject);

    // A missing or empty answer, or a service that stopped while waiting, is still recorded in the
    // cache with a null result before returning null.
    if (answer == null || answer.isEmpty() || myState != State.STARTED) {
      LOGGER.debug("There is no result");

      // put no result to cache
      myCacheData.putCacheValue(command, answer, null);
      return null;
    }

    // Only answers that pass the checks above are processed and cached with their result.
    T result = action.process(command, serviceObject, answer);

    // put result to cache
    myCacheData.putCacheValue(command, answer, result);

    if (LOGGER.isDebugEnabled()) {
      final long processTime = System.currentTimeMillis() - startProcessTime;
      LOGGER.debug("Total process queue command " + command.getCommand() + " time, millis: " + processTime);
    }
    return result;
  }

  @Override
  @Nullable
  public final <T> CompletableFuture<T> execute(final @NotNull JSLanguageServiceCommand request,
                                                final @NotNull JSLanguageServiceCommandProcessor<T> action) {
    try {
      return CompletableFuture.supplyAsync(new Supplier<T>() {
        @Override
        public T get() {
          if (myState != State.STARTED) return null;
          try {
            // No catch here, so an exception from executeImpl completes the future exceptionally,
            // unlike executeWithCache.
            return executeImpl(request, action);
          }
          finally {
            endAction();
          }
        }
      }, myExecutorService);
    }
    catch (RejectedExecutionException e) {
      // Rejection is logged as a warning here, while the cacheable path logs it only at debug
      // level.
      LOGGER.warn(e.getMessage(), e);
      return null;
    }
  }

  @Nullable
  public <T> T executeImpl(final @NotNull JSLanguageServiceCommand request,
                           final @NotNull JSLanguageServiceCommandProcessor<T> action) {
    long startProcessTime = System.currentTimeMillis();

    final JSLanguageServiceObject serviceObject = myCacheData.updateCacheAndGetServiceObject(request);
    if (serviceObject == null) return null;

    startAction(request);
    final JSLanguageServiceAnswer answer = await(request, serviceObject);
    // The state is checked after waiting, so an answer that arrives after the service stopped is
    // dropped.
    if (myState != State.STARTED) return null;
    if (answer == null) {
      // no answer was received
      return null;
    }
    final T process = action.process(serviceObject, answer);
    if (LOGGER.isDebugEnabled()) {
      long totalProcessingTime = System.currentTimeMillis() - startProcessTime;
      LOGGER.debug("Total process queue " + request.getCommand() + " time, millis: " + totalProcessingTime);
    }
    return process;
  }

  @Override
  public void executeNoBlocking(final @NotNull JSLanguageServiceCommand request, @Nullable final Consumer<? super JSLanguageServiceAnswer> consumer) {
    // Delegates with no afterAwait callback.
    executeNoBlocking(request, consumer, null);
  }

  @Override
  public final void executeNoBlocking(final @NotNull JSLanguageServiceCommand command,
                                      final @Nullable Consumer<? super JSLanguageServiceAnswer> consumer,
                                      final @Nullable Consumer<? super JSLanguageServiceObject> afterAwait) {
    try {
      myExecutorService.submit(new Runnable() {
        @Override
        public void run() {
          if (myState != State.STARTED) return;
          // startAction is called before any work; the matching endAction happens only inside the
          // answer callback below.
          startAction(command);
          try {
            executeNoBlockingImpl(command, consumer, afterAwait);
          }
          catch (IOException e) {
            // IO failures are logged only at debug level, while any other failure is logged as an
            // error.
            LOGGER.debug(e.getMessage(), e);
          }
          catch (Throwable err) {
            LOGGER.error(err.getMessage(), err);
          }
        }
      });
    }
    catch (RejectedExecutionException e) {
      LOGGER.debug(e.getMessage(), e);
    }
  }

  private void executeNoBlockingImpl(final @NotNull JSLanguageServiceCommand command,
                                     final @Nullable Consumer<? super JSLanguageServiceAnswer> consumer,
                                     final @Nullable Consumer<? super JSLanguageServiceObject> afterAwait)
    throws Exception {
    final long startTime = System.currentTimeMillis();
    final JSLanguageServiceObject serviceObject = myCacheData.updateCacheAndGetServiceObject(command);
    if (serviceObject == null) {
      return;
    }

    if (LOGGER.isDebugEnabled()) {
      LOGGER.debug("Send data for: " + command.getCommand());
    }
    // With no consumer, no answer callback is registered, so the answer is ignored.
    sendData(command, serviceObject, consumer == null ? null : new JSLanguageServiceAnswerConsumer() {
      @Override
      public void consume(JSLanguageServiceAnswer answer) {
        // If the service has stopped, the answer is dropped and endAction is not called.
        if (myState != State.STARTED) return;
        endAction();

        if (answer != null) {
          consumer.consume(answer);
          if (LOGGER.isDebugEnabled()) {
            final long nonblockingTime = System.currentTimeMillis() - startTime;
            LOGGER.debug("Total process queue non-blocking command " + command.getCommand() + " time, millis: " + nonblockingTime);
          }
        }
      }
    });

    // afterAwait runs on the executor thread right after sendData returns and does not wait for
    // the answer here.
    if (afterAwait != null) {
      afterAwait.consume(serviceObject);
    }
  }

  @Nullable
  private JSLanguageServiceAnswer await(JSLanguageServiceCommand command, final @NotNull JSLanguageServiceObject serviceObject) {
    try {
      if (LOGGER.isDebugEnabled()) {
        LOGGER.debug("Start await \"" + command.getCommand() + "\"");
      }
      // The latch and atomic reference hand the answer from the callback thread to this waiting
      // thread.
      final CountDownLatch countDownLatch = new CountDownLatch(1);
      final AtomicReference<JSLanguageServiceAnswer> atomicReference = new AtomicReference<JSLanguageServiceAnswer>();
      final Object cancellationToken = sendData(command, serviceObject, new JSLanguageServiceAnswerConsumer() {
        @Override
        public void consume(JSLanguageServiceAnswer answer) {
          atomicReference.set(answer);
          countDownLatch.countDown();
        }
      });

      if (JSLanguageServiceUtil.TIMEOUT_DISABLED) {
        countDownLatch.await();
      }
      else if (!countDownLatch.await(30L, TimeUnit.SECONDS)) {
        getProtocol().cancelCommand(cancellationToken);
        LOGGER.warn("JavaScript Language Service: IDE-side timeout waiting answer for " + command.getCommand());
      }
      if (LOGGER.isDebugEnabled()) {
        LOGGER.debug("Language Service answer was received: " + command.getCommand());
      }
      return atomicReference.get();
    }
    catch (InterruptedException e) {
      // Thread.interrupted() reads and clears the current thread's interrupt flag; the method then
      // returns null.
      Thread.interrupted();
      LOGGER.debug(e.getMessage(), e);
    }
    catch (IOException e) {
      LOGGER.debug(e.getMessage(), e);
    }
    catch (Throwable err) {
      LOGGER.error(err.getMessage(), err);
    }
    return null;
  }

  /**
   * An overridable hook that sends through the protocol and returns the token later used for
   * cancellation.
   */
  protected Object sendData(@NotNull final JSLanguageServiceCommand command,
                            @NotNull final JSLanguageServiceObject serviceObject,
                            @Nullable final JSLanguageServiceAnswerConsumer answerConsumer) throws Exception {
    return getProtocol().sendCommand(command, serviceObject, answerConsumer);
  }

  @Override
  protected void doDispose() {
    super.doDispose();
    // The cache data is disposed after the superclass has finished its own disposal.
    Disposer.dispose(myCacheData);
  }

  @Override
  @NotNull
  public JSLanguageServiceProtocol getProtocol() {
    //noinspection ConstantConditions
    return (JSLanguageServiceProtocol)myServiceConnector;
  }
}
