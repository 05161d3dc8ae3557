// Stand-in for the JavaScript plug-in: the action that shows what a linter process printed.
package com.intellij.lang.javascript.linter;

import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.process.ProcessOutput;
import javax.swing.Icon;

public class JsqtViewProcessOutputAction implements IntentionAction {
  private final String myTitle;
  private final ProcessOutput myOutput;

  public JsqtViewProcessOutputAction(String title, Icon icon, GeneralCommandLine commandLine, String details, ProcessOutput output) {
    myTitle = title;
    myOutput = output;
  }

  @Override
  public String getText() {
    return "Show details";
  }
}
