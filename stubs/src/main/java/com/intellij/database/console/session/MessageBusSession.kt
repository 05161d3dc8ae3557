// Stand-in for the database console sessions: a session without a view.
package com.intellij.database.console.session

import com.intellij.database.dataSource.LocalDataSource
import com.intellij.openapi.project.Project

open class MessageBusSession(project: Project, dataSource: LocalDataSource, kernel: SessionKernel, title: String) :
    AbstractMessageBusSession(project, dataSource, kernel, title)
