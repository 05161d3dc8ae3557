// Stand-in for the JavaScript plug-in: the fix that runs "npm install" for a package.json.
package com.intellij.javascript.nodejs;

import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

public class NpmInstallQuickFix implements IntentionAction {
  private final Project myProject;
  private final VirtualFile myPackageJson;

  public NpmInstallQuickFix(Project project, VirtualFile packageJson) {
    myProject = project;
    myPackageJson = packageJson;
  }

  @Override
  public String getText() {
    return "Run 'npm install'";
  }
}
