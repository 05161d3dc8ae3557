// Stand-in for the JavaScript plug-in: the references of a module path through path mappings (module resolution is not part of this build).
package com.intellij.lang.javascript.frameworks.modules;

import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.psi.PsiPolyVariantReference;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiReferenceProvider;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.FileReference;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.FileReferenceSet;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Unlike the JavaScript plug-in, this stub drops the reference provider, file types and filter it
 * is given, and getAliasedAndExactReferences just splits the text at slashes, ignoring the
 * substitution.
 */
public abstract class JSMappingReferenceSet extends FileReferenceSet {
  private final String myText;
  private final int myOffset;

  protected JSMappingReferenceSet(String text, PsiElement host, int offset, PsiReferenceProvider provider, FileType[] fileTypes,
                                  Condition<PsiFileSystemItem> filter) {
    super(host);
    myText = text;
    myOffset = offset;
  }

  protected abstract PsiPolyVariantReference createExactReference(TextRange rangeInHost, Collection<String> paths);

  protected boolean useSoftReferences() {
    return false;
  }

  public FileReference createChildReference(FileReferenceSet set, TextRange range, int index, String text) {
    return new FileReference(set, range, index, text);
  }

  /** One reference per part of the text, and one exact reference for the whole text when there are exact paths. */
  public Collection<PsiReference> getAliasedAndExactReferences(JSModulePathSubstitution substitution, List<String> aliasedPaths, List<String> exactPaths) {
    List<PsiReference> result = new ArrayList<>();
    int start = 0;
    String[] parts = myText.split("/", -1);
    for (int i = 0; i < parts.length; i++) {
      TextRange range = new TextRange(myOffset + start, myOffset + start + parts[i].length());
      if (!aliasedPaths.isEmpty()) result.add(createChildReference(this, range, i, parts[i]));
      start += parts[i].length() + 1;
    }
    if (!exactPaths.isEmpty()) result.add(createExactReference(new TextRange(myOffset, myOffset + myText.length()), exactPaths));
    return result;
  }
}
