// Stand-in for the host program: the names of the places actions are shown in.
package com.intellij.openapi.actionSystem;

public final class ActionPlaces {
  public static final String EDITOR_TOOLBAR = "EditorToolbar";
}
