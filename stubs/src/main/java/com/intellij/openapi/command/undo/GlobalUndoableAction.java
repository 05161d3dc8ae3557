// Stand-in for the host program: an undoable change that belongs to no document.
package com.intellij.openapi.command.undo;

public abstract class GlobalUndoableAction implements UndoableAction {
}
