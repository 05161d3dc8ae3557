package com.intellij.database.remote.dbimport;

import java.rmi.RemoteException;
import java.sql.SQLException;

/**
 * One step of a bulk import, as ImportQueryGenerator lays them out.
 */
public interface Query {
  void execute() throws SQLException, RemoteException;
}
