// Stand-in for the database console sessions: a session over a kernel; no kernel runs requests here, so a request sent is never taken up.
package com.intellij.database.console.session

import com.intellij.database.DataBus
import com.intellij.database.console.client.DatabaseSessionClient
import com.intellij.database.dataSource.LocalDataSource
import com.intellij.database.datagrid.DataAuditor
import com.intellij.database.datagrid.DataProducer
import com.intellij.database.datagrid.DataRequest
import com.intellij.openapi.project.Project
import java.util.concurrent.CopyOnWriteArrayList

abstract class AbstractMessageBusSession(val project: Project,
                                         val dataSource: LocalDataSource,
                                         @Suppress("unused") private val kernel: SessionKernel,
                                         private val title: String) : DatabaseSession {
    interface SessionKernel

    class NaturalKernel(val project: Project, val title: String, val dataSource: LocalDataSource) : SessionKernel

    class WrapperKernel(val session: DatabaseSession) : SessionKernel

    private val clients = CopyOnWriteArrayList<DatabaseSessionClient<*>>()
    private val auditors = CopyOnWriteArrayList<DataAuditor>()
    private var autoCommit = dataSource.isAutoCommit

    private val bus: DataBus.Consuming = object : DataBus.Consuming {
        override fun filterFor(owner: DataRequest.Owner): DataBus.Consuming = this
        override fun addAuditor(auditor: DataAuditor) {
            auditors.add(auditor)
        }
        override fun getDataProducer(): DataProducer = DataProducer { }
    }

    val visibleClients: List<DatabaseSessionClient<*>>
        get() = clients

    open val isValid: Boolean
        get() = true

    open val errorsLogger: DataAuditor
        get() = DataAuditor.Adapter()

    open fun getDisplayName(): String = title

    override fun getMessageBus(): DataBus.Consuming = bus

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
    }
}
