// Stand-in for the SQL PSI (product subsystem): an SQL file.
package com.intellij.sql.psi;

import com.intellij.psi.PsiFile;

public interface SqlFile extends PsiFile {
}
