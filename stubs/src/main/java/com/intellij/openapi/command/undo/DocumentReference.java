// Stand-in for the host program: a document as the undo stack knows it.
package com.intellij.openapi.command.undo;


public interface DocumentReference {
}
