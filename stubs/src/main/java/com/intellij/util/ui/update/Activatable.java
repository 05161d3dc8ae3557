// Stand-in for the host program: hears a component being shown and hidden.
package com.intellij.util.ui.update;

public interface Activatable {
  default void showNotify() {
  }

  default void hideNotify() {
  }

  class Adapter implements Activatable {
  }
}
