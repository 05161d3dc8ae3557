// Stand-in for the database console sessions: a console or grid shown to the user that works in a session.
package com.intellij.database.console.client;

import com.intellij.database.console.session.DatabaseSession;

public interface VisibleDatabaseSessionClient {
  DatabaseSession getSession();
}
