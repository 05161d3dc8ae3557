// Stand-in for the host program: a made-up file holding free-standing PSI.
package com.intellij.psi.impl.source;

import com.intellij.psi.PsiFile;

public interface DummyHolder extends PsiFile {
}
