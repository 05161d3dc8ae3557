// Stand-in for the SQL PSI (product subsystem): any node of an SQL file.
package com.intellij.sql.psi;

import com.intellij.psi.PsiElement;

public interface SqlElement extends PsiElement {
}
