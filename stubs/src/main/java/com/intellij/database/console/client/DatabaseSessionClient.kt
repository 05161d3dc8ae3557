// Stand-in for the database console sessions: what works in a session (a console, a grid, a task).
package com.intellij.database.console.client

import com.intellij.database.DataBus
import com.intellij.database.console.session.DatabaseSession
import com.intellij.database.dataSource.connection.DatabaseDepartment
import com.intellij.database.datagrid.DataRequest
import com.intellij.openapi.Disposable

interface DatabaseSessionClient<S : DatabaseSession> : DataRequest.Owner, Disposable {
    val session: S
    val department: DatabaseDepartment
    val title: String
    val messageBus: DataBus.Consuming
    val currentTx: DataRequest.TxMarker

    fun isActive(): Boolean

    fun setAutoCommit(autoCommit: Boolean)

    fun isEphemeral(): Boolean
}
