// Stand-in for the database console sessions: the data key of the session of a place.
package com.intellij.database.run.session;

import com.intellij.openapi.actionSystem.DataKey;

public interface Session {
  DataKey<Object> SESSION_KEY = DataKey.create("DatabaseSession");
}
