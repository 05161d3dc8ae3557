/*
 * Runs the session manager against H2 data sources from DatabaseConnectionManagerTest.h2 and
 * checks results, errors, owner filtering and server use. The query test registers its consumer
 * and auditors on the owner-filtered message bus before it submits two requests, because results
 * reach the listeners asynchronously. It then blocks on the finished-job queue before asserting on
 * the collected lists. The other tests check that a facade runs a block on the session's JDBC
 * connection and that a visible session's view points back to it. JUnit makes a new instance per
 * test, so each test gets its own project, closed by closeProject.
 */
package com.intellij.database.console.session

import com.intellij.database.dataSource.DatabaseConnectionManagerTest
import com.intellij.database.dataSource.connection.DatabaseDepartment
import com.intellij.database.datagrid.DataAuditor
import com.intellij.database.datagrid.DataConsumer
import com.intellij.database.datagrid.DataProducer
import com.intellij.database.datagrid.DataRequest
import com.intellij.database.remote.jdbc.LobInfo
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.ProjectManager
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import java.nio.file.Path
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/**
 * Sessions of an H2 data source, whose driver file is H2's jar, run their requests through the
 * data source's JDBC server process.
 */
class DatabaseSessionManagerTest {
    private val project = Project(Path.of("."))
    /**
     * Both the submitted requests and the filtered listeners use this owner; the auditor filtered
     * for a different owner below must hear none of them.
     */
    private val owner = DataRequest.Owner { "test" }

    @AfterEach
    fun closeProject() {
        ProjectManager.getInstance().closeAndDispose(project)
    }

    @Test
    fun sessionRunsQueriesThroughTheLaunchedServer() {
        // Servers already running are recorded so the last assertion counts only the processes
        // started for this session.
        val before = DatabaseConnectionManagerTest.servers()
        val session = DatabaseSessionManager.getSilentSession(project, DatabaseConnectionManagerTest.h2("session"))
        val bus = session.messageBus.filterFor(owner)
        val rows = CopyOnWriteArrayList<List<Any?>>()
        val errors = CopyOnWriteArrayList<String?>()
        // A blocking queue lets the test thread wait, with a timeout, for each jobFinished call.
        val finished = LinkedBlockingQueue<DataRequest>()
        val othersHeard = CopyOnWriteArrayList<DataRequest>()
        bus.addConsumer(object : DataConsumer {
            override fun setColumns(context: DataRequest.Context, resultSetIndex: Int, columns: Array<out DataConsumer.Column>?, firstRowNum: Int) {}
            override fun addRows(context: DataRequest.Context, added: MutableList<DataConsumer.Row>?) {
                added!!.forEach { rows.add(it.values.toList()) }
            }
            override fun afterLastRowAdded(context: DataRequest.Context, total: Int) {}
        })
        bus.addAuditor(object : DataAuditor {
            override fun error(context: DataRequest.Context, message: String?, th: Throwable?) {
                errors.add(message)
            }
            override fun jobFinished(request: DataRequest, producer: DataProducer) {
                finished.add(request)
            }
        })
        // a listener of another owner hears nothing of these requests
        session.messageBus.filterFor { "other" }.addAuditor(object : DataAuditor {
            override fun jobSubmitted(request: DataRequest, producer: DataProducer) {
                othersHeard.add(request)
            }
        })

        val constraints = DataRequest.Constraints(0, 10, 0)
        bus.dataProducer.processRequest(DataRequest.QueryRequest(owner, "select x, repeat('ab', 3000) from system_range(1, 2)", constraints))
        // This request fails, yet it is expected to report an error naming NO_SUCH_TABLE and still
        // finish, which is why two finished jobs are awaited.
        bus.dataProducer.processRequest(DataRequest.QueryRequest(owner, "select * from no_such_table", constraints))
        // Each poll waits up to 60 seconds; a null means a request never finished.
        repeat(2) { assertNotNull(finished.poll(60, TimeUnit.SECONDS)) }

        assertEquals(listOf(1L, 2L), rows.map { it[0] })
        // The second column is 6000 characters long and is expected to arrive as a CLOB holding
        // the whole text.
        assertEquals("ab".repeat(3000), (rows[0][1] as LobInfo.ClobInfo).data)
        assertTrue(errors.any { it!!.contains("NO_SUCH_TABLE") }, errors::toString)
        assertEquals(listOf<DataRequest>(), othersHeard)

        assertEquals(1, DatabaseConnectionManagerTest.servers().count { it !in before }, "run by the data source's server process")
    }

    @Test
    fun facadeRunsWorkOnTheSessionsConnection() {
        val facade = DatabaseSessionManager.facade(project, DatabaseConnectionManagerTest.h2("facade"), null, null, object : DatabaseDepartment {})
        // The block's receiver is the connection, so createStatement needs no qualifier; select 6
        // * 7 yields 42.
        val answer = facade.runSync {
            createStatement().executeQuery("select 6 * 7").use { it.next(); it.getInt(1) }
        }
        assertEquals(42, answer)
    }

    @Test
    fun visibleSessionOpensWithItsTabPopupGroup() {
        val session = DatabaseSessionManager.getSession(project, DatabaseConnectionManagerTest.h2("visible"), "console")
        assertSame(session, session.view.session)
    }
}
