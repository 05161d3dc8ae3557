// Stand-in for the database console sessions: shows a session's state in its tab (nothing is shown here).
package com.intellij.database.run.session;

import com.intellij.database.console.session.DatabaseSession;

public class SessionStateWatcher {
  public SessionStateWatcher(DatabaseSession session) {
  }
}
