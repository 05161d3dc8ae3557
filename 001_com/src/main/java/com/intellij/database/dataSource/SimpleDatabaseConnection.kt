/*
 * Adapts a JDBC Connection into a DatabaseConnection, with the DBMS and version detected from it
 * once at construction. Each commit, rollback, auto-commit or read-only change goes straight to
 * JDBC, then prints connection warnings through the audit service's listener. Savepoint creation
 * and release print nothing. The full constructor takes a connection point, configuration and
 * requestor. The two-argument one builds a LocalDataSource from the detected DBMS name and an
 * anonymous requestor, and leaves the configuration null. release closes the audit service and
 * returns the raw connection to the caller.
 */
package com.intellij.database.dataSource

import com.intellij.database.Dbms
import com.intellij.database.dataSource.connection.ConnectionRequestor
import com.intellij.database.dataSource.connection.audit.AdvancedAuditService
import com.intellij.database.remote.jdbc.RemoteConnection
import com.intellij.database.run.ConsoleRunConfiguration
import com.intellij.database.util.JdbcUtil
import com.intellij.database.util.Version
import com.intellij.execution.rmi.RemoteUtil
import com.intellij.openapi.project.Project
import com.intellij.util.ObjectUtils
import java.rmi.RemoteException
import java.sql.Connection
import java.sql.DatabaseMetaData
import java.sql.Savepoint

class SimpleDatabaseConnection : DatabaseConnection {
  private val myJdbcConnection: Connection
  /**
   * Null only when built through the two-argument constructor.
   */
  private val myConfiguration: ConsoleRunConfiguration?
  private val myConnectionPoint: DatabaseConnectionPoint
  private val myAuditService: AdvancedAuditService
  private val myRequestor: ConnectionRequestor

  override fun getRequestor(): ConnectionRequestor {
    return myRequestor
  }

  private val myDbms: Dbms
  private val myVersion: Version

  override fun getDbms(): Dbms {
    return myDbms
  }

  override fun getVersion(): Version {
    return myVersion
  }

  override fun getAuditService(): AdvancedAuditService {
    return myAuditService
  }

  override fun getConnectionPoint(): DatabaseConnectionPoint {
    return myConnectionPoint
  }

  override fun getMetaData(): DatabaseMetaData? {
    return myJdbcConnection.getMetaData()
  }

  override fun getJdbcConnection(): Connection {
    return myJdbcConnection
  }

  /**
   * Asserts the configuration is present, which fails for connections built with the two-argument
   * constructor.
   */
  override fun getConfiguration(): ConsoleRunConfiguration {
    return ObjectUtils.assertNotNull(myConfiguration)
  }

  /**
   * Warnings are printed after the change, so those raised by this call are included.
   */
  override fun setAutoCommit(autoCommit: Boolean) {
    myJdbcConnection.setAutoCommit(autoCommit)
    myAuditService.getWarningsListener().printConnectionWarnings()
  }

  override fun getAutoCommit(): Boolean {
    return myJdbcConnection.getAutoCommit()
  }

  override fun setReadOnly(readOnly: Boolean) {
    myJdbcConnection.setReadOnly(readOnly)
    myAuditService.getWarningsListener().printConnectionWarnings()
  }

  override fun isReadOnly(): Boolean {
    return myJdbcConnection.isReadOnly()
  }

  override fun rollback() {
    myJdbcConnection.rollback()
    myAuditService.getWarningsListener().printConnectionWarnings()
  }

  override fun rollback(savepoint: Savepoint) {
    myJdbcConnection.rollback(savepoint)
    myAuditService.getWarningsListener().printConnectionWarnings()
  }

  override fun releaseSavepoint(savepoint: Savepoint) {
    myJdbcConnection.releaseSavepoint(savepoint)
  }

  override fun setSavepoint(): Savepoint {
    return myJdbcConnection.setSavepoint()
  }

  override fun commit() {
    myJdbcConnection.commit()
    myAuditService.getWarningsListener().printConnectionWarnings()
  }

  /**
   * Only the audit service is closed here. The JDBC connection is returned open, and the caller
   * takes ownership of it.
   */
  fun release(): Connection {
    JdbcUtil.closeSafe(myAuditService)
    return myJdbcConnection
  }

  /**
   * Cancels work through the remote connection interface; a RemoteException during the cancel is
   * swallowed.
   */
  fun cancelAll() {
    try {
      val remoteConnection = RemoteUtil.castToRemoteNotNull(myJdbcConnection, RemoteConnection::class.java)
      remoteConnection.cancelAll()
    }
    catch (ignore: RemoteException) {
      // remote failures while cancelling are ignored
    }
  }

  constructor(
    connectionPoint: DatabaseConnectionPoint,
    jdbcConnection: Connection,
    configuration: ConsoleRunConfiguration,
    requestor: ConnectionRequestor,
    project: Project,
  ) {
    myJdbcConnection = jdbcConnection
    // The detected pair holds the DBMS first and the version second.
    val info = DataSourceInfo.getDetected(jdbcConnection)
    myDbms = info.first
    myVersion = info.second
    myConnectionPoint = connectionPoint
    myConfiguration = configuration
    myRequestor = requestor
    // Created last, so every other field is already set when this object is handed to the audit
    // service.
    myAuditService = AdvancedAuditService(this, requestor, project)
  }

  constructor(project: Project?, jdbcConnection: Connection) {
    myJdbcConnection = jdbcConnection
    val info = DataSourceInfo.getDetected(jdbcConnection)
    myDbms = info.first
    myVersion = info.second
    // The detected DBMS name fills the first three arguments of the synthesized data source.
    myConnectionPoint = LocalDataSource(myDbms.name, myDbms.name, myDbms.name, null, null)
    myConfiguration = null
    myRequestor = ConnectionRequestor.Anonymous()
    myAuditService = AdvancedAuditService(this, myRequestor, project)
  }
}
