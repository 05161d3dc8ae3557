package com.intellij.database.remote.jdbc.impl;

import com.intellij.database.remote.dbimport.BatchRecords;
import com.intellij.database.remote.dbimport.ErrorRecord;
import com.intellij.database.remote.jdbc.RemotePreparedStatement;

import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Prepared statement of a bulk import: records go in, rows that failed come back as error records.
 */
public interface RemoteBatchPreparedStatement extends RemotePreparedStatement {
  @NotNull
  List<ErrorRecord> addBatch(@NotNull BatchRecords records, @NotNull String lastSql) throws SQLException, RemoteException;

  long getInsertedLinesCount() throws RemoteException;
}
