// Stand-in for the database console sessions: a session that runs requests on one data source.
package com.intellij.database.console.session;

public interface DatabaseSession {
}
