// Stand-in for the host program: the editor part of a settings page.
package com.intellij.openapi.options;

public abstract class SettingsEditor<Settings> {
}
