// Stand-in for the host program: suspending read and write actions (run at once).
package com.intellij.openapi.application

suspend fun <T> readAction(action: () -> T): T = action()

suspend fun <T> writeAction(action: () -> T): T = action()
