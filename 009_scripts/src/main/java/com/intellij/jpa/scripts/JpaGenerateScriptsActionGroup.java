/*
 * Supplies the inherited script-running action group with a fixed scripts folder name and the
 * plugin id that owns those scripts.
 */
package com.intellij.jpa.scripts;

import com.intellij.database.actions.RunExtensionScriptActionGroup;
import com.intellij.openapi.extensions.PluginId;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

public class JpaGenerateScriptsActionGroup extends RunExtensionScriptActionGroup {

  private static final String JAVA_EE_PLUGIN_ID = "com.intellij.javaee";
  private static final String SCRIPTS_FOLDER = "orm.generators";

  @NotNull
  @Override
  protected String getScriptsDirectory() {
    return SCRIPTS_FOLDER;
  }

  @NotNull
  @Override
  protected PluginId getPluginId() {
    // Throws NullPointerException when findId yields null for this id, rather than handing null to
    // the caller.
    return Objects.requireNonNull(PluginId.findId(JAVA_EE_PLUGIN_ID));
  }
}
