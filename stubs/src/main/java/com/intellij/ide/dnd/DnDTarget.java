// Stand-in for the host program: a place things can be dropped on.
package com.intellij.ide.dnd;

public interface DnDTarget {
  default boolean update(DnDEvent event) {
    return false;
  }

  default void drop(DnDEvent event) {
  }

  default void cleanUpOnLeave() {
  }

  default void updateDraggedImage(java.awt.Image image, java.awt.Point dropPoint, java.awt.Point imageOffset) {
  }
}
