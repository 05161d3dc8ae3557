// Stand-in for the host program: a balloon popup.
package com.intellij.openapi.ui.popup;

import com.intellij.openapi.ui.popup.JBPopupAdapter;

public interface Balloon {
  boolean isDisposed();

  void addListener(JBPopupAdapter listener);
}
