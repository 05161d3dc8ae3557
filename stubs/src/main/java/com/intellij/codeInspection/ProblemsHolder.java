// Stand-in for the host program: collects the problems of an inspection run.
package com.intellij.codeInspection;

import java.util.ArrayList;
import java.util.List;

public class ProblemsHolder {
  private final boolean myOnTheFly;
  private final List<ProblemDescriptor> myResults = new ArrayList<>();

  public ProblemsHolder(boolean onTheFly) {
    myOnTheFly = onTheFly;
  }

  public boolean isOnTheFly() {
    return myOnTheFly;
  }

  public void registerProblem(ProblemDescriptor descriptor) {
    myResults.add(descriptor);
  }

  public List<ProblemDescriptor> getResults() {
    return myResults;
  }
}
