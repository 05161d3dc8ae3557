// Stand-in for the database console sessions: the data key of the session client of a place.
package com.intellij.database.console.client;

import com.intellij.openapi.actionSystem.DataKey;

public interface SessionClientHolder {
  DataKey<DatabaseSessionClient<?>> CLIENT_KEY = DataKey.create("DatabaseSessionClient");
}
