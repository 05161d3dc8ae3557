// Stand-in for the JavaScript plug-in: what a linter run gets: the file, its text and the settings.
package com.intellij.lang.javascript.linter;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;

public class JSLinterInput<S extends JSLinterState> {
  private final Project myProject;
  private final PsiFile myPsiFile;
  private final String myFileContent;
  private final S myState;

  public JSLinterInput(Project project, PsiFile psiFile, String fileContent, S state) {
    myProject = project;
    myPsiFile = psiFile;
    myFileContent = fileContent;
    myState = state;
  }

  public Project getProject() {
    return myProject;
  }

  public PsiFile getPsiFile() {
    return myPsiFile;
  }

  public String getFileContent() {
    return myFileContent;
  }

  public S getState() {
    return myState;
  }
}
