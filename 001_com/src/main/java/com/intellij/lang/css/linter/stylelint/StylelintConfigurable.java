/*
 * Names the stylelint settings page and binds it to StylelintConfiguration; the one-argument
 * constructor opens it with fullModeDialog false.
 */
package com.intellij.lang.css.linter.stylelint;

import com.intellij.lang.javascript.linter.JSLinterConfigurable;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

/** The stylelint settings page. */
public class StylelintConfigurable extends JSLinterConfigurable<StylelintState> {
  public StylelintConfigurable(@NotNull Project project) {
    this(project, false);
  }

  public StylelintConfigurable(@NotNull Project project, boolean fullModeDialog) {
    super(project, StylelintConfiguration.class, fullModeDialog);
  }

  @NotNull
  @Override
  public String getDisplayName() {
    return "Stylelint";
  }
}
