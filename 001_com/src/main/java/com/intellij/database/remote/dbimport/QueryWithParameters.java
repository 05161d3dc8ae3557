package com.intellij.database.remote.dbimport;

import com.intellij.database.remote.jdbc.ColumnInfo;
import com.intellij.database.remote.jdbc.RemotePreparedStatement;
import com.intellij.util.Consumer;

import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * A step that binds a part of the records to a statement. The statement holds one row of
 * placeholders per record, so record r, column c is parameter r * columns + c + 1.
 */
public abstract class QueryWithParameters implements Query {
  protected final @NotNull BatchRecords myRecords;
  protected final @NotNull RemotePreparedStatement myStatement;
  protected final @NotNull List<ColumnInfo> myInfos;
  protected final @NotNull Consumer<ErrorRecord> myConsumer;

  protected QueryWithParameters(@NotNull BatchRecords records,
                                @NotNull RemotePreparedStatement statement,
                                @NotNull List<ColumnInfo> infos,
                                @NotNull Consumer<ErrorRecord> consumer) {
    myRecords = records;
    myStatement = statement;
    myInfos = infos;
    myConsumer = consumer;
  }

  protected void setParameters() throws SQLException, RemoteException {
    List<Object[]> records = myRecords.getRecords();
    for (int r = 0; r < records.size(); r++) {
      Object[] record = records.get(r);
      for (int c = 0; c < myInfos.size(); c++) {
        myStatement.setObject(c < record.length ? record[c] : null, myInfos.get(c), false, r * myInfos.size() + c + 1);
      }
    }
  }

  /**
   * Every record of this step failed with the exception.
   */
  protected void reportErrors(@NotNull Exception e) {
    for (int i = 0; i < myRecords.getLinesCount(); i++) {
      myConsumer.consume(myRecords.getErrorRecord(e, i));
    }
  }
}
