// Stand-in for the host program: what a click on a gutter icon does.
package com.intellij.codeInsight.daemon;

import java.awt.event.MouseEvent;

public interface GutterIconNavigationHandler<T> {
  void navigate(MouseEvent e, T element);
}
