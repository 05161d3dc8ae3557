// Stand-in for the Spring model: a @ComponentScan annotation.
package com.intellij.spring.model.jam.stereotype;

import com.intellij.openapi.util.Pair;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiPackage;
import com.intellij.spring.model.xml.context.SpringBeansPackagesScan;
import com.intellij.util.Processor;

public abstract class SpringComponentScan implements SpringBeansPackagesScan {
  /** Hands each scanned package with the element naming it to the processor; false stops. */
  public boolean processPsiPackages(Processor<Pair<PsiPackage, ? extends PsiElement>> processor) {
    for (PsiPackage aPackage : getPsiPackages()) {
      if (!processor.process(Pair.create(aPackage, getIdentifyingPsiElement()))) return false;
    }
    return true;
  }
}
