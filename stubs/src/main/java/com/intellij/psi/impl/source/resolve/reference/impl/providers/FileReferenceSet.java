// Stand-in for the host program: the references of a path string, one per "/"-separated part (the text inside the quotes).
package com.intellij.psi.impl.source.resolve.reference.impl.providers;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;

import java.util.ArrayList;
import java.util.List;

public class FileReferenceSet {
  private final PsiElement myElement;

  public FileReferenceSet(PsiElement element) {
    myElement = element;
  }

  public PsiReference[] getAllReferences() {
    String text = myElement.getText();
    int start = text.startsWith("\"") || text.startsWith("'") ? 1 : 0;
    int end = text.length() - (text.length() > start && (text.endsWith("\"") || text.endsWith("'")) ? 1 : 0);
    List<PsiReference> result = new ArrayList<>();
    int partStart = start;
    for (int i = start; i <= end; i++) {
      if (i == end || text.charAt(i) == '/') {
        if (i > partStart) result.add(reference(new TextRange(partStart, i)));
        partStart = i + 1;
      }
    }
    return result.toArray(new PsiReference[0]);
  }

  private PsiReference reference(TextRange range) {
    return new PsiReference() {
      @Override
      public PsiElement getElement() {
        return myElement;
      }

      @Override
      public TextRange getRangeInElement() {
        return range;
      }

      @Override
      public PsiElement resolve() {
        // Resolves to nothing, unlike the host program's file references, which resolve to the
        // file or folder that a part of the path names.
        return null;
      }
    };
  }

  public PsiElement getElement() {
    return myElement;
  }
}
