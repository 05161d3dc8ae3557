// Stand-in for the host program: a language's completion, made of providers registered for patterns of the caret's element.
package com.intellij.codeInsight.completion;

import com.intellij.patterns.ElementPattern;
import com.intellij.psi.PsiElement;
import com.intellij.util.ProcessingContext;

import java.util.ArrayList;
import java.util.List;

public abstract class CompletionContributor {
  private record Registration(CompletionType type, ElementPattern<? extends PsiElement> place, CompletionProvider<CompletionParameters> provider) {
  }

  private final List<Registration> myRegistrations = new ArrayList<>();

  public final void extend(CompletionType type, ElementPattern<? extends PsiElement> place, CompletionProvider<CompletionParameters> provider) {
    myRegistrations.add(new Registration(type, place, provider));
  }

  /** Runs every provider registered for the completion's type whose pattern accepts the caret's element. */
  public void fillCompletionVariants(CompletionParameters parameters, CompletionResultSet result) {
    for (Registration r : myRegistrations) {
      ProcessingContext context = new ProcessingContext();
      if (r.type() == parameters.getCompletionType() && r.place().accepts(parameters.getPosition(), context)) {
        r.provider().addCompletionVariants(parameters, context, result);
      }
    }
  }
}
