// Stand-in for the host program: which dialogs a UI task may run under.
package com.intellij.openapi.application;

public final class ModalityState {
  private static final ModalityState ANY = new ModalityState();

  public static final ModalityState NON_MODAL = ANY;

  /** No modal dialog is open here. */
  public static ModalityState current() {
    return NON_MODAL;
  }

  public static ModalityState defaultModalityState() {
    return ANY;
  }

  public static ModalityState any() {
    return ANY;
  }
}
