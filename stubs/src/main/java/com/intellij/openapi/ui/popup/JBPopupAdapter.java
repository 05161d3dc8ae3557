// Stand-in for the host program: hears a popup close.
package com.intellij.openapi.ui.popup;

public abstract class JBPopupAdapter {
  public void onClosed(LightweightWindowEvent event) {
  }
}
