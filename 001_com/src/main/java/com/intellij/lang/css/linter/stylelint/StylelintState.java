/*
 * Holds the stylelint settings as fixed values, the interpreter reference and the stylelint
 * package, with no setters.
 */
package com.intellij.lang.css.linter.stylelint;

import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreterRef;
import com.intellij.javascript.nodejs.util.NodePackage;
import com.intellij.lang.javascript.linter.JSLinterState;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The stylelint settings: the Node.js interpreter and the stylelint package. */
public class StylelintState implements JSLinterState {
  private final NodeJsInterpreterRef myInterpreterRef;
  private final NodePackage myStylelintPackage;

  public StylelintState() {
    // By default the project's interpreter is used and no package is chosen;
    // StylelintExternalRunner then reports the package as not found instead of running.
    this(NodeJsInterpreterRef.createProjectRef(), null);
  }

  public StylelintState(@NotNull NodeJsInterpreterRef interpreterRef, @Nullable NodePackage stylelintPackage) {
    myInterpreterRef = interpreterRef;
    myStylelintPackage = stylelintPackage;
  }

  @NotNull
  public NodeJsInterpreterRef getInterpreterRef() {
    return myInterpreterRef;
  }

  @Nullable
  public NodePackage getStylelintPackage() {
    return myStylelintPackage;
  }
}
