// Stand-in for the host program: a folding builder that also folds custom region comments (none here).
package com.intellij.lang.folding;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;

import java.util.ArrayList;
import java.util.List;

public abstract class CustomFoldingBuilder {
  protected abstract void buildLanguageFoldRegions(List<FoldingDescriptor> descriptors, PsiElement root, Document document, boolean quick);

  protected abstract String getLanguagePlaceholderText(ASTNode node, TextRange range);

  protected abstract boolean isRegionCollapsedByDefault(ASTNode node);

  protected boolean isCustomFoldingRoot(ASTNode node) {
    return false;
  }

  public final FoldingDescriptor[] buildFoldRegions(PsiElement root, Document document, boolean quick) {
    List<FoldingDescriptor> descriptors = new ArrayList<>();
    buildLanguageFoldRegions(descriptors, root, document, quick);
    return descriptors.toArray(new FoldingDescriptor[0]);
  }

  public final String getPlaceholderText(ASTNode node, TextRange range) {
    // Every node's placeholder comes from the language here, whereas the platform class answers
    // custom region comments itself.
    return getLanguagePlaceholderText(node, range);
  }
}
