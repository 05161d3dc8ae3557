// Stand-in for the JavaScript plug-in: a JSDoc comment (the parser is not part of this build).
package com.intellij.lang.javascript.psi.jsdoc;

import com.intellij.psi.PsiComment;

public interface JSDocComment extends PsiComment {

  default boolean hasNamespaceTag() {
    return false;
  }

  default String getAlias() {
    return null;
  }

  default boolean isClassExplicitly() {
    return false;
  }
}
