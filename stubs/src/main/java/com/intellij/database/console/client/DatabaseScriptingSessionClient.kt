// Stand-in for the database console sessions: a client that runs the statements of a script file.
package com.intellij.database.console.client

import com.intellij.database.console.session.DatabaseSession
import com.intellij.openapi.vfs.VirtualFile

interface DatabaseScriptingSessionClient : DatabaseSessionClient<DatabaseSession> {
    val virtualFile: VirtualFile
}
