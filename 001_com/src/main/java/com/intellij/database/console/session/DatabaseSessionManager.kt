/*
 * DatabaseSessionManager hands out database sessions per project: visible ones for the UI and
 * silent ones without UI, created and registered on the event dispatch thread. Each project gets a
 * ProjectSessions registry keyed by data source, which picks a factory: single-connection data
 * sources wrap one shared silent session, the others get a fresh NaturalKernel per session. Every
 * created session is registered for disposal with the project. Facade borrows a connection by
 * attaching a TemporaryClient to a new silent session and submitting a raw request whose outcome
 * TemporaryAuditor and a CompletableFuture report back.
 */
package com.intellij.database.console.session

import com.intellij.database.DataBus
import com.intellij.database.console.client.DatabaseSessionClient
import com.intellij.database.dataSource.AsyncUtil
import com.intellij.database.dataSource.DataSourceStorage
import com.intellij.database.dataSource.DatabaseConnection
import com.intellij.database.dataSource.LocalDataSource
import com.intellij.database.dataSource.connection.DatabaseDepartment
import com.intellij.database.datagrid.DataAuditor
import com.intellij.database.datagrid.DataProducer
import com.intellij.database.datagrid.DataRequest
import com.intellij.database.run.session.Session
import com.intellij.database.util.ErrorHandler
import com.intellij.database.util.GuardedRef
import com.intellij.database.util.SearchPath
import com.intellij.ide.DataManager
import com.intellij.openapi.Disposable
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.progress.ProcessCanceledException
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Computable
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.ui.content.Content
import com.intellij.util.ReflectionUtil
import com.intellij.util.containers.ContainerUtil
import com.intellij.util.text.nullize
import com.intellij.util.ui.UIUtil
import java.util.concurrent.CompletableFuture
import java.util.concurrent.CompletionStage
import java.util.concurrent.ConcurrentMap
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutionException

object DatabaseSessionManager {

  /**
   * Entries are added by projectScopedSessions and removed when their project is disposed.
   */
  private val projectSessions: ConcurrentMap<Project, ProjectSessions> = ContainerUtil.newConcurrentMap()


  interface Factory {
    fun instance(project: Project, dataSource: LocalDataSource, title: String): VisibleDatabaseSession
    fun instance(project: Project, dataSource: LocalDataSource, title: String, file: VirtualFile): VisibleDatabaseSession
    fun silentInstance(project: Project, dataSource: LocalDataSource, title: String): DatabaseSession
  }

  @JvmStatic
  fun getSession(project: Project, dataSource: LocalDataSource, title: String = ""): VisibleDatabaseSession {
    // The ProjectSessions calls also wrap their work in onEdt, which then just runs inline because
    // this thread is already the dispatch thread.
    ApplicationManager.getApplication().assertIsDispatchThread()
    return projectScopedSessions(project).getSession(project, dataSource, title)
  }

  @JvmStatic
  fun getSession(project: Project, dataSource: LocalDataSource, title: String = "", file: VirtualFile): VisibleDatabaseSession {
    ApplicationManager.getApplication().assertIsDispatchThread()
    return projectScopedSessions(project).getSession(project, dataSource, title, file)
  }

  /**
   * The private overload asks ReflectionUtil for the caller class at depth caller + 1, here 3, and
   * uses its simple name as the title.
   */
  @JvmStatic
  fun getSilentSession(project: Project, dataSource: LocalDataSource): DatabaseSession =
    getSilentSession(project, dataSource, 2)

  @JvmStatic
  fun findSession(content: Content): DatabaseSession? =
    DataManager.getInstance().getDataContext(content.component).getData(Session.SESSION_KEY) as? DatabaseSession

  /**
   * Entry point for running work on a temporary, UI-less session, e.g. from background tasks.
   */
  @JvmStatic
  fun facade(project: Project,
             dataSource: LocalDataSource,
             path: SearchPath? = null,
             handler: ErrorHandler? = null,
             department: DatabaseDepartment): Facade =
    Facade(project, dataSource, path, handler, department)

  /**
   * Runs the block on the dispatch thread, blocking the calling thread until it finishes, and
   * returns its result.
   */
  fun <T> onEdt(computable: () -> T): T = UIUtil.invokeAndWaitIfNeeded(Computable { computable() })

  /**
   * The session title is taken from the simple name of the calling class.
   */
  @JvmStatic
  private fun getSilentSession(project: Project, dataSource: LocalDataSource, caller: Int): DatabaseSession {
    val c: Class<*>? = ReflectionUtil.findCallerClass(caller + 1)
    // nullize(true) turns a blank simple name, as anonymous classes have, into null so the fixed
    // title is used instead.
    val title: String = c?.simpleName?.nullize(true) ?: "Silent Session"
    return projectScopedSessions(project).getSilentSession(project, dataSource, title)
  }

  /**
   * A new ProjectSessions is built on every call, but only the instance that wins putIfAbsent gets
   * the removal hook and init; losing instances are simply dropped, so the data source listener is
   * subscribed once per map entry.
   */
  private fun projectScopedSessions(project: Project): ProjectSessions {
    val sessions = ProjectSessions(project)
    val result = projectSessions.putIfAbsent(project, sessions)
    if (result == null) {
      Disposer.register(project, Disposable { projectSessions.remove(project) })
      sessions.init()
    }
    return result ?: sessions
  }

  /**
   * Every session it makes gets its own NaturalKernel built from the project, title and data
   * source.
   */
  object MultiConnection : Factory {

    override fun instance(project: Project, dataSource: LocalDataSource, title: String): VisibleDatabaseSession =
      VisibleMessageBusSession(project, dataSource, AbstractMessageBusSession.NaturalKernel(project, title, dataSource), title)

    override fun instance(project: Project, dataSource: LocalDataSource, title: String, file: VirtualFile): VisibleDatabaseSession =
      VisibleMessageBusSession(project, dataSource, AbstractMessageBusSession.NaturalKernel(project, title, dataSource), title, file)

    override fun silentInstance(project: Project, dataSource: LocalDataSource, title: String): DatabaseSession =
      MessageBusSession(project, dataSource, AbstractMessageBusSession.NaturalKernel(project, title, dataSource), title)

  }

  /**
   * All sessions from one instance wrap the same silent session made lazily by honestFactory
   * through a WrapperKernel; once that session is disposed the field is cleared and the next
   * request builds a new one.
   */
  class SingleConnection(@Suppress("MemberVisibilityCanBePrivate")
                         private val honestFactory: Factory) : Factory {

    /**
     * Read and written only on the dispatch thread, which session() asserts.
     */
    private var session: DatabaseSession? = null

    override fun instance(project: Project, dataSource: LocalDataSource, title: String): VisibleDatabaseSession =
      VisibleMessageBusSession(project, dataSource, AbstractMessageBusSession.WrapperKernel(session(project, dataSource, title)), title)

    override fun instance(project: Project, dataSource: LocalDataSource, title: String, file: VirtualFile): VisibleDatabaseSession =
      VisibleMessageBusSession(project, dataSource, AbstractMessageBusSession.WrapperKernel(session(project, dataSource, title)), title, file)

    override fun silentInstance(project: Project, dataSource: LocalDataSource, title: String): DatabaseSession =
      MessageBusSession(project, dataSource, AbstractMessageBusSession.WrapperKernel(session(project, dataSource, title)), title)

    private fun session(project: Project, dataSource: LocalDataSource, title: String): DatabaseSession {
      ApplicationManager.getApplication().assertIsDispatchThread()
      if (session == null) {
        (honestFactory.silentInstance(project, dataSource, title)).also {
          session = it
          Disposer.register(it, Disposable { session = null })
        }
      }
      // Non-null here because the branch above assigns it whenever it was null.
      return session!!
    }

  }

  private class Factories {
    /**
     * One SingleConnection per Factories, so sessions share a connection only within one data
     * source of one project. chooseOneFor re-reads isSingleConnection on each call, so later
     * sessions follow the current flag.
     */
    private val singleConnection: Factory = DatabaseSessionManager.SingleConnection(MultiConnection)
    fun chooseOneFor(dataSource: LocalDataSource): Factory =
      if (dataSource.isSingleConnection) singleConnection else MultiConnection
  }

  private class ProjectSessions(private val project: Project) {

    /**
     * A plain HashMap, touched from the onEdt blocks and the removal listener. Removing a data
     * source drops its Factories, so a later request starts with a fresh SingleConnection.
     */
    val map: MutableMap<LocalDataSource, Factories> = HashMap()

    fun getSession(project: Project, dataSource: LocalDataSource, title: String = "") =
      onEdt {
        getFactories(dataSource).chooseOneFor(dataSource).instance(project, dataSource, title).index()
      }

    fun getSession(project: Project, dataSource: LocalDataSource, title: String = "", file: VirtualFile) =
      onEdt {
        getFactories(dataSource).chooseOneFor(dataSource).instance(project, dataSource, title, file).index()
      }

    fun getSilentSession(project: Project, dataSource: LocalDataSource, title: String = "") =
      onEdt {
        getFactories(dataSource).chooseOneFor(dataSource).silentInstance(project, dataSource, title).index()
      }

    fun init() {
      project.messageBus.connect().subscribe(DataSourceStorage.TOPIC, object : DataSourceStorage.Listener {
        override fun dataSourceRemoved(dataSource: LocalDataSource) {
          map.remove(dataSource)
        }
      })
    }

    private fun getFactories(dataSource: LocalDataSource) = map.getOrPut(dataSource) { Factories() }

    /**
     * Ties the session's lifetime to the project so it is disposed with it at the latest.
     */
    private fun <T : DatabaseSession> T.index(): T {
      Disposer.register(project, this)
      init()
      return this
    }

  }

  class Facade(private val project: Project,
               private val dataSource: LocalDataSource,
               private val path: SearchPath? = null,
               private val handler: ErrorHandler? = null,
               private val department: DatabaseDepartment) {

    /**
     * The returned stage completes on the producer's thread with the work's result, or
     * exceptionally if the connection could not be obtained or the work failed.
     */
    fun <T : Any> runAsync(work: DatabaseConnection.() -> T): CompletionStage<T> {
      val future = CompletableFuture<T>()
      return perform(future) { info -> compute(work, info.connection, info.context) }
    }

    /**
     * Blocks until a connection is handed out and runs the work on the calling thread while the
     * request's worker waits on the latch; use closes the ref, which counts the latch down and
     * lets the request end.
     */
    fun <T : Any> runSync(work: DatabaseConnection.() -> T): T = connection().use {
      compute(work, it.get().connection, it.get().context)
    }

    @Throws(Exception::class)
    fun connect(): GuardedRef<DatabaseConnection> = connection().let { info ->
      object : GuardedRef<DatabaseConnection>(info.get().connection) {
        override fun close(ref: DatabaseConnection) = info.close()
      }
    }

    /**
     * The work lambda publishes the connection through result and then parks on the latch, keeping
     * the raw request running until the GuardedRef is closed.
     */
    private fun connection(): GuardedRef<ConnectionInfo> {
      val latch = CountDownLatch(1)
      val retrieved = CompletableFuture<Unit>()
      val result = CompletableFuture<ConnectionInfo>()
      // Failures of the retrieval future, such as errors before connecting or a request never
      // submitted, are forwarded to result so result.get() below throws instead of waiting
      // forever.
      retrieved.exceptionally {
        result.completeExceptionally(it)
        null
      }
      perform(retrieved) { info ->
        result.complete(info)
        latch.await()
      }

      return try {
        object : GuardedRef<ConnectionInfo>(result.get()) {
          override fun close(ref: ConnectionInfo) = latch.countDown()
        }
      }
      catch (e: ExecutionException) {
        // Rethrows the real failure from the worker; an ExecutionException without a cause becomes
        // a ProcessCanceledException.
        throw e.cause ?: ProcessCanceledException()
      }
    }

    /**
     * Every call builds a new silent session, registered with the project, plus a TemporaryClient
     * attached to it.
     */
    fun client(): DatabaseSessionClient<DatabaseSession> =
      getSilentSession(project, dataSource, 3).let { session ->
        TemporaryClient(session, department, path).also { session.attach(it) }
      }

    private fun <T : Any> compute(work: DatabaseConnection.() -> T, connection: DatabaseConnection, context: DataRequest.Context): T = try {
      connection.work()
    }
    catch (e: Exception) {
      // Cancellations are passed on silently, other failures are reported to the request context
      // first; either way the caller sees a ProcessCanceledException wrapping the original.
      if (!AsyncUtil.isCancellation(e)) context.reportException(e, null)
      throw ProcessCanceledException(e)
    }

    /**
     * submitted comes from the auditor's jobSubmitted callback; if processRequest returns without
     * submitting or anything throws first, the finally block disposes the client and fails the
     * future. Calling completeExceptionally on an already completed future has no effect, so a
     * finished result is kept.
     */
    private fun <T : Any> perform(future: CompletableFuture<T>, work: (ConnectionInfo) -> T): CompletableFuture<T> {
      var submitted = false
      var client: DatabaseSessionClient<DatabaseSession>? = null
      try {
        client = client()
        val auditor = TemporaryAuditor(future, client, handler)
        client.messageBus.addAuditor(auditor)
        client.messageBus.dataProducer.processRequest(object : DataRequest.RawRequest(client) {
          override fun processRaw(context: DataRequest.Context, connection: DatabaseConnection) {
            // Marks the auditor as connected; if an error came earlier the auditor has already
            // failed the future, so the work is skipped.
            if (auditor.hasErrors()) return
            try {
              // For connection() this call blocks until the handed-out GuardedRef is closed.
              future.complete(work(ConnectionInfo(connection, context)))
            }
            catch (e: InterruptedException) {
              val ex = ProcessCanceledException(e)
              future.completeExceptionally(ex)
              // The future is failed before rethrowing so waiters see the interruption even though
              // the producer only gets the exception.
              throw ex
            }
            catch (t: Throwable) {
              future.completeExceptionally(t)
              throw ProcessCanceledException(t)
            }
          }
        })
        submitted = auditor.submitted
      }
      finally {
        if (!submitted) {
          client?.let(Disposer::dispose)
          future.completeExceptionally(ProcessCanceledException())
        }
      }
      return future
    }

  }

  private data class ConnectionInfo(val connection: DatabaseConnection,
                                    val context: DataRequest.Context)

  /**
   * Bridges the data producer's callbacks to one pending future and disposes the temporary client
   * when the job ends.
   */
  private class TemporaryAuditor<T>(private val stage: CompletableFuture<T>,
                                    private val client: DatabaseSessionClient<*>,
                                    private val handler: ErrorHandler?) : DataAuditor.Adapter() {

    @Volatile
    private var connected = false

    @Volatile
    private var wasError = false

    /**
     * Set by jobSubmitted and read by perform right after processRequest returns; staying false
     * makes perform treat the request as not submitted.
     */
    var submitted = false

    override fun error(context: DataRequest.Context, message: String?, th: Throwable?) {
      handler?.addError(message, th)
      wasError = true
      if (!connected) {
        // an error before the connection was handed out fails the pending stage
        stage.completeExceptionally(ProcessCanceledException(th))
      }
    }

    /**
     * Has a side effect: after this call, errors no longer fail the stage, because the connection
     * has been handed to the work.
     */
    fun hasErrors(): Boolean {
      connected = true
      return wasError
    }

    override fun jobSubmitted(request: DataRequest, producer: DataProducer) {
      submitted = true
    }

    override fun jobFinished(request: DataRequest, producer: DataProducer) {
      // Fails the stage if the work never completed it, then disposes the client, which makes
      // TemporaryClient report itself inactive.
      if (!stage.isDone) stage.completeExceptionally(ProcessCanceledException())
      Disposer.dispose(client)
    }

  }

  /**
   * A short-lived client that supplies its own search path and delegates transaction state and
   * auto-commit to the session it is attached to.
   */
  private class TemporaryClient(override val session: DatabaseSession,
                                override val department: DatabaseDepartment,
                                private val path: SearchPath?) : DataRequest.CustomSearchPathOwner, DatabaseSessionClient<DatabaseSession> {

    override val title: String = "Temporary Session Client"

    @Volatile
    private var disposed = false

    /**
     * The session's bus filtered for this client; perform adds its auditor and submits its request
     * through it.
     */
    override val messageBus: DataBus.Consuming = session.messageBus.filterFor(this)

    override fun isActive() = !disposed

    override val currentTx: DataRequest.TxMarker
      get() = session.currentTx

    override fun setAutoCommit(autoCommit: Boolean) = session.setAutoCommit(autoCommit)

    override fun getSearchPath() = path

    override fun getDisplayName() = title

    override fun isEphemeral(): Boolean = true

    /**
     * Only flips the flag read by isActive; the session itself is not disposed here.
     */
    override fun dispose() {
      disposed = true
    }

  }

}
