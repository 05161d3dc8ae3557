package com.intellij.database.console.session

import com.intellij.database.dataSource.LocalDataSource
import com.intellij.openapi.project.Project

/** A session without a view. */
open class MessageBusSession(project: Project, dataSource: LocalDataSource, kernel: SessionKernel, title: String) :
    AbstractMessageBusSession(project, dataSource, kernel, title)
