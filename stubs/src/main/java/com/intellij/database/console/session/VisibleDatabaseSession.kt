// Stand-in for the database console sessions: a session shown in a console tab.
package com.intellij.database.console.session

import com.intellij.openapi.vfs.VirtualFile

interface VisibleDatabaseSession : DatabaseSession {
    val view: DatabaseSessionView
    val virtualFile: VirtualFile
}
