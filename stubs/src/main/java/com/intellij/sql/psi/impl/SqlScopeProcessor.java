// Stand-in for the SQL PSI (product subsystem): collects the targets a name may resolve to.
package com.intellij.sql.psi.impl;

import com.intellij.database.model.ObjectKind;
import com.intellij.psi.PsiElement;
import com.intellij.psi.ResolveState;
import com.intellij.sql.psi.SqlType;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Adds whatever execute or executeTarget receives to targets, unfiltered by expected kinds; both
 * return true.
 */
public class SqlScopeProcessor {
  public final String referenceName;
  private final Set<ObjectKind> myExpected;
  public final List<Object> targets = new ArrayList<>();

  public SqlScopeProcessor(String referenceName, Set<ObjectKind> expected) {
    this.referenceName = referenceName;
    myExpected = expected;
  }

  public boolean isExpected(ObjectKind kind) {
    return myExpected.contains(kind);
  }

  public boolean execute(PsiElement element, ResolveState state) {
    targets.add(element);
    return true;
  }

  public boolean executeTarget(Object target, PsiElement place, SqlType type, Boolean quoted, ResolveState state) {
    targets.add(target);
    return true;
  }
}
