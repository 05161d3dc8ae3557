/*
 * Keeps the project's stylelint settings in a JSLinterPackage instead of in the XML storage file.
 * savePrivateSettings forces the interpreter and package from a state into that package object.
 * loadPrivateSettings reads or detects them again and builds a new StylelintState from them. toXml
 * writes nothing and fromXml returns the shared default, so the XML file never carries any values.
 */
package com.intellij.lang.css.linter.stylelint;

import com.intellij.javascript.nodejs.util.JSLinterPackage;
import com.intellij.javascript.nodejs.util.NodePackage;
import com.intellij.lang.javascript.linter.JSLinterConfiguration;
import com.intellij.lang.javascript.linter.JSLinterInspection;
import com.intellij.openapi.components.State;
import com.intellij.openapi.components.Storage;
import com.intellij.openapi.project.Project;

import org.jdom.Element;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@State(
  name = "StylelintConfiguration",
  storages = {@Storage("stylesheetLinters/stylelint.xml")}
)
public class StylelintConfiguration extends JSLinterConfiguration<StylelintState> {
  // A single default instance is shared and returned by getDefaultState and fromXml.
  private static final StylelintState DEFAULT_STATE = new StylelintState();

  private final JSLinterPackage myPackage;

  public StylelintConfiguration(@NotNull Project project) {
    super(project);
    myPackage = new JSLinterPackage(project, "stylelint");
  }

  @Override
  protected void savePrivateSettings(@NotNull StylelintState state) {
    myPackage.force(state.getInterpreterRef(), state.getStylelintPackage());
  }

  @NotNull
  @Override
  protected StylelintState loadPrivateSettings(@NotNull StylelintState settings) {
    // readOrDetect must run before the interpreter and package are read back, or they would not
    // reflect the stored or detected values.
    myPackage.readOrDetect();
    NodePackage constantPackage = myPackage.getPackage().getConstantPackage();
    // Only constant package references are supported, so the assertion rejects a reference whose
    // constant package is null.
    assert constantPackage != null : "Stylelint does not support non-constant node package refs";
    return new StylelintState(myPackage.getInterpreter(), constantPackage);
  }

  @Nullable
  @Override
  protected Element toXml(@NotNull StylelintState state) {
    // nothing is written to XML; settings are kept via the private settings
    return null;
  }

  @NotNull
  @Override
  protected StylelintState fromXml(@NotNull Element element) {
    // The element's content is ignored, because the real values come from loadPrivateSettings.
    return getDefaultState();
  }

  @NotNull
  @Override
  protected Class<? extends JSLinterInspection> getInspectionClass() {
    return StylelintInspection.class;
  }

  @NotNull
  @Override
  protected StylelintState getDefaultState() {
    return DEFAULT_STATE;
  }
}
