// Stand-in for the JavaScript plug-in: a reference of a whole module path to the files it may name (resolution is not part of this build).
package com.intellij.lang.javascript.frameworks.modules;

import com.intellij.javascript.nodejs.NodeModuleDirectorySearchProcessor;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiPolyVariantReference;
import com.intellij.psi.ResolveResult;
import java.util.Collection;

/**
 * Unlike the JavaScript plug-in, which resolves to the named files, this stub resolves nothing:
 * resolve gives null, multiResolve an empty array.
 */
public abstract class JSExactFileReference implements PsiPolyVariantReference {
  private final PsiElement myElement;
  private final TextRange myRange;
  private final Collection<String> myPaths;
  private final String[] myExtensions;

  protected JSExactFileReference(PsiElement element, TextRange range, Collection<String> paths, String[] extensions) {
    myElement = element;
    myRange = range;
    myPaths = paths;
    myExtensions = extensions;
  }

  protected abstract NodeModuleDirectorySearchProcessor createNodeProcessor();

  public boolean isSoft() {
    return false;
  }

  @Override
  public PsiElement getElement() {
    return myElement;
  }

  @Override
  public TextRange getRangeInElement() {
    return myRange;
  }

  @Override
  public PsiElement resolve() {
    return null;
  }

  @Override
  public ResolveResult[] multiResolve(boolean incompleteCode) {
    return ResolveResult.EMPTY_ARRAY;
  }

  public Collection<String> getPaths() {
    return myPaths;
  }
}
