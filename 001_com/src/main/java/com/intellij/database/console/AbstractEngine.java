/*
 * Serializes data requests onto one daemon thread: submitRequest reports the job to the auditor,
 * queues the task, and on its turn builds a request context, calls onRequestStarted, the task and
 * onRequestFinished, then reports the job finished. The current context is published in a volatile
 * field so other threads can read it while the request runs. A cancel counter and a disposed flag
 * let queued tasks be skipped without removing them from the executor.
 */
package com.intellij.database.console;

import com.intellij.database.DataBus;
import com.intellij.database.datagrid.DataAuditor;
import com.intellij.database.datagrid.DataConsumer;
import com.intellij.database.datagrid.DataProducer;
import com.intellij.database.datagrid.DataRequest;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.progress.ProcessCanceledException;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.ThrowableComputable;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs the requests handed to it one after another on its own thread. Each request gets a
 * context that lives while it runs; the bus hears when a job is submitted and when it finished.
 */
public abstract class AbstractEngine implements DataProducer, DataRequest.Visitor {
  private static final Logger LOG = Logger.getInstance(AbstractEngine.class);

  private final Project myProject;
  private final DataBus.Producing myMessageBus;
  /**
   * With one thread, requests run in submission order and never overlap; the daemon flag keeps
   * this thread from holding the JVM alive.
   */
  private final ExecutorService myExecutor = Executors.newSingleThreadExecutor(r -> {
    Thread thread = new Thread(r, "Database engine");
    thread.setDaemon(true);
    return thread;
  });
  // Requests submitted before the last cancel are skipped when their turn comes.
  private final AtomicInteger myCancelCount = new AtomicInteger();
  private volatile DataRequest.Context myRequestContext;
  private volatile boolean myDisposed;

  protected AbstractEngine(@NotNull Project project, @NotNull DataBus.Producing messageBus) {
    myProject = project;
    myMessageBus = messageBus;
  }

  public @NotNull Project getProject() {
    return myProject;
  }

  public @NotNull DataAuditor getDataAuditor() {
    return myMessageBus.getDataAuditor();
  }

  public @NotNull DataConsumer getDataConsumer() {
    return myMessageBus.getDataConsumer();
  }

  @Override
  public void processRequest(@NotNull DataRequest request) {
    request.accept(this);
  }

  protected void submitRequest(@NotNull DataRequest request, @NotNull ThrowableComputable<Boolean, Exception> task) {
    // The count is captured at submission: submit A and B at count 0, then a cancel raises it to
    // 1, so each one not yet started sees 0 != 1 and returns; a request submitted after the cancel
    // captures 1 and runs.
    int cancelCount = myCancelCount.get();
    getDataAuditor().jobSubmitted(request, this);
    myExecutor.execute(() -> {
      DataRequest.Context context = null;
      try {
        // A skipped request still goes through the finally blocks with a null context, so the
        // auditor hears jobFinished for every jobSubmitted, while onRequestFinished runs only for
        // requests that got a context.
        if (myDisposed || cancelCount != myCancelCount.get()) return;
        context = createRequestContext(request);
        myRequestContext = context;
        onRequestStarted(context);
        task.compute();
      }
      catch (ProcessCanceledException ignored) {
      }
      catch (Throwable th) {
        // Without a context, as when createRequestContext threw, the failure can only be logged.
        // The task's Boolean result is not used.
        if (context != null) context.reportException(th, null);
        else LOG.warn(th);
      }
      finally {
        try {
          if (context != null) onRequestFinished(context);
        }
        catch (Throwable th) {
          if (!(th instanceof ProcessCanceledException)) context.reportException(th, null);
        }
        finally {
          myRequestContext = null;
          getDataAuditor().jobFinished(request, this);
        }
      }
    });
  }

  protected abstract @NotNull DataRequest.Context createRequestContext(@NotNull DataRequest request);

  protected void onRequestStarted(@NotNull DataRequest.Context context) throws Exception {
  }

  protected void onRequestFinished(@NotNull DataRequest.Context context) throws Exception {
  }

  protected abstract void releaseConnection();

  public @Nullable DataRequest.Context getRequestContextIfAny() {
    return myRequestContext;
  }

  public @NotNull DataRequest.Context getRequestContext() {
    DataRequest.Context context = myRequestContext;
    if (context == null) throw new IllegalStateException("No request is running");
    return context;
  }

  /** Drops the requests still waiting; the running one is left to the engine. */
  public boolean cancelPendingRequests() {
    myCancelCount.incrementAndGet();
    return false;
  }

  /** Takes no more requests; those waiting are dropped. */
  public void terminate() {
    myDisposed = true;
    myExecutor.shutdown();
  }

  public boolean isDisposed() {
    return myDisposed;
  }
}
