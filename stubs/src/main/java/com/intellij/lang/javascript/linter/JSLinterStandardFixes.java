// Stand-in for the JavaScript plug-in: the fixes offered with linter problems.
package com.intellij.lang.javascript.linter;

public class JSLinterStandardFixes {
  private JSLinterEditSettingsAction myEditSettingsAction;

  public JSLinterStandardFixes setEditSettingsAction(JSLinterEditSettingsAction action) {
    myEditSettingsAction = action;
    return this;
  }

  private java.util.List<? extends com.intellij.codeInsight.intention.IntentionAction> myOtherFixes = java.util.List.of();

  public JSLinterStandardFixes setOtherFixes(java.util.List<? extends com.intellij.codeInsight.intention.IntentionAction> fixes) {
    myOtherFixes = fixes;
    return this;
  }
}
