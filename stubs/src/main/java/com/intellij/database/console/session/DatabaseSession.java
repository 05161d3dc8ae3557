// Stand-in for the database console sessions: a session that runs requests on one data source.
package com.intellij.database.console.session;

import com.intellij.database.DataBus;
import com.intellij.database.console.client.DatabaseSessionClient;
import com.intellij.database.datagrid.DataRequest;
import com.intellij.openapi.Disposable;

public interface DatabaseSession extends Disposable {
  DataBus.Consuming getMessageBus();

  DataRequest.TxMarker getCurrentTx();

  void setAutoCommit(boolean autoCommit);

  void attach(DatabaseSessionClient<?> client);

  void init();
}
