// Stand-in for the CSS plug-in: a parsed CSS file (the CSS parser is not part of this build).
package com.intellij.psi.css;

import com.intellij.psi.PsiFile;

public interface StylesheetFile extends PsiFile {
}
