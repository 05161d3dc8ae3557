// Stand-in for the host program: a drag-and-drop event.
package com.intellij.ide.dnd;

public interface DnDEvent {
  void setDropPossible(boolean possible);
}
