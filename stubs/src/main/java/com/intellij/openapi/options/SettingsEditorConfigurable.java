// Stand-in for the host program: a settings page made of an editor and the settings it edits.
package com.intellij.openapi.options;

import javax.swing.JComponent;

public abstract class SettingsEditorConfigurable<Settings> implements Configurable {
  private final SettingsEditor<Settings> myEditor;
  private final Settings mySettings;

  public SettingsEditorConfigurable(SettingsEditor<Settings> editor, Settings settings) {
    myEditor = editor;
    mySettings = settings;
  }

  public SettingsEditor<Settings> getEditor() {
    return myEditor;
  }

  public Settings getSettings() {
    return mySettings;
  }

  public JComponent getPreferredFocusedComponent() {
    return null;
  }
}
