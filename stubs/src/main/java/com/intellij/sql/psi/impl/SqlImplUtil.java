// Stand-in for the SQL PSI (product subsystem): helpers over SQL nodes.
package com.intellij.sql.psi.impl;

import com.intellij.psi.PsiElement;
import com.intellij.util.containers.JBIterable;

import java.util.Arrays;

public final class SqlImplUtil {
  public static JBIterable<PsiElement> sqlChildren(PsiElement element) {
    return JBIterable.from(element == null ? null : Arrays.asList(element.getChildren()));
  }
}
