package com.intellij.database.console.session

import com.intellij.database.DataBus
import com.intellij.database.console.JdbcEngine
import com.intellij.database.console.client.DatabaseSessionClient
import com.intellij.database.dataSource.LocalDataSource
import com.intellij.database.datagrid.DataAuditor
import com.intellij.database.datagrid.DataConsumer
import com.intellij.database.datagrid.DataProducer
import com.intellij.database.datagrid.DataRequest
import com.intellij.openapi.Disposable
import com.intellij.openapi.project.Project
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.lang.reflect.Proxy
import java.util.concurrent.CopyOnWriteArrayList

/**
 * A session over a kernel: its clients send their requests through the kernel's bus, and hear the
 * results of their own requests on it.
 */
abstract class AbstractMessageBusSession(val project: Project,
                                         val dataSource: LocalDataSource,
                                         private val kernel: SessionKernel,
                                         private val title: String) : DatabaseSession {
    /** What runs a session's requests: the bus its clients send through and listen to. */
    interface SessionKernel : Disposable {
        val messageBus: DataBus.Consuming
    }

    /**
     * Runs the session's requests through a JdbcEngine of its own, made on the first request; the
     * engine opens its connection through the connection manager when a request needs one, and hands
     * the results to the auditors and consumers added to the bus.
     */
    class NaturalKernel(val project: Project, val title: String, val dataSource: LocalDataSource) : SessionKernel {
        private val engine: Lazy<JdbcEngine> = lazy { JdbcEngine(project, bus, dataSource, null) }
        private val bus: KernelBus = KernelBus(null, CopyOnWriteArrayList(), CopyOnWriteArrayList()) { engine.value }

        override val messageBus: DataBus.Consuming
            get() = bus

        override fun dispose() {
            if (engine.isInitialized()) engine.value.terminate()
        }
    }

    /** Hands the session's requests on to the wrapped session, whose results come back on its bus. */
    class WrapperKernel(val session: DatabaseSession) : SessionKernel {
        override val messageBus: DataBus.Consuming
            get() = session.messageBus

        override fun dispose() {
        }
    }

    /**
     * A natural kernel's bus: the producer's auditor and consumer hand each call on to every auditor
     * and consumer added; one added through filterFor(owner) hears only that owner's requests.
     */
    private class KernelBus(private val owner: DataRequest.Owner?,
                            private val auditors: MutableList<DataAuditor>,
                            private val consumers: MutableList<DataConsumer>,
                            private val producer: () -> DataProducer) : DataBus.Producing, DataBus.Consuming {
        private val auditor = fanOut(DataAuditor::class.java, auditors)
        private val consumer = fanOut(DataConsumer::class.java, consumers)

        override fun getDataAuditor(): DataAuditor = auditor

        override fun getDataConsumer(): DataConsumer = consumer

        override fun getDataProducer(): DataProducer = producer()

        override fun filterFor(owner: DataRequest.Owner): DataBus.Consuming = KernelBus(owner, auditors, consumers, producer)

        override fun addAuditor(auditor: DataAuditor) {
            auditors.add(forOwner(DataAuditor::class.java, auditor))
        }

        override fun addConsumer(consumer: DataConsumer) {
            consumers.add(forOwner(DataConsumer::class.java, consumer))
        }

        private fun <T> forOwner(type: Class<T>, listener: T): T {
            val owner = owner ?: return listener
            return proxy(type) { method, args ->
                val request = when (val first = args?.firstOrNull()) {
                    is DataRequest.Context -> first.request
                    is DataRequest -> first
                    else -> null
                }
                if (request?.owner === owner) call(method, listener, args)
            }
        }

        private fun <T> fanOut(type: Class<T>, listeners: List<T>): T =
            proxy(type) { method, args -> listeners.forEach { call(method, it, args) } }

        private fun <T> proxy(type: Class<T>, handler: (Method, Array<Any?>?) -> Unit): T =
            type.cast(Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { proxy, method, args ->
                when {
                    method.declaringClass != Any::class.java -> handler(method, args)
                    method.name == "equals" -> proxy === args[0]
                    method.name == "hashCode" -> System.identityHashCode(proxy)
                    else -> "${type.simpleName} of the session bus"
                }
            })

        private fun call(method: Method, target: Any?, args: Array<Any?>?) {
            try {
                method.invoke(target, *(args ?: emptyArray()))
            }
            catch (e: InvocationTargetException) {
                throw e.cause ?: e
            }
        }
    }

    private val clients = CopyOnWriteArrayList<DatabaseSessionClient<*>>()
    private var autoCommit = dataSource.isAutoCommit

    val visibleClients: List<DatabaseSessionClient<*>>
        get() = clients

    open val isValid: Boolean
        get() = true

    open val errorsLogger: DataAuditor
        get() = DataAuditor.Adapter()

    open fun getDisplayName(): String = title

    override fun getMessageBus(): DataBus.Consuming = kernel.messageBus

    override fun getCurrentTx(): DataRequest.TxMarker = DataRequest.getInitialTxMarker(autoCommit)

    override fun setAutoCommit(autoCommit: Boolean) {
        this.autoCommit = autoCommit
    }

    override fun attach(client: DatabaseSessionClient<*>) {
        clients.add(client)
    }

    override fun init() {
    }

    override fun dispose() {
        clients.clear()
        kernel.dispose()
    }
}
