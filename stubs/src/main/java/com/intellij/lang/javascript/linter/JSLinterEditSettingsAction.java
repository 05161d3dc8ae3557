// Stand-in for the JavaScript plug-in: the fix that opens a linter's settings.
package com.intellij.lang.javascript.linter;

import javax.swing.Icon;

public class JSLinterEditSettingsAction {
  private final JSLinterConfigurable<?> myConfigurable;
  private final Icon myIcon;

  public JSLinterEditSettingsAction(JSLinterConfigurable<?> configurable, Icon icon) {
    myConfigurable = configurable;
    myIcon = icon;
  }
}
