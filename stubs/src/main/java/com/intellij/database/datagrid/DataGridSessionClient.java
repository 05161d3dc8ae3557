// Stand-in for the data grid UI: a grid that works in a database session.
package com.intellij.database.datagrid;

import com.intellij.database.console.client.VisibleDatabaseSessionClient;

public interface DataGridSessionClient extends VisibleDatabaseSessionClient {
}
