// Stand-in for the host program: a search scope that asks another one.
package com.intellij.psi.search;

import com.intellij.openapi.vfs.VirtualFile;

public class DelegatingGlobalSearchScope extends GlobalSearchScope {
  private final GlobalSearchScope myBaseScope;

  public DelegatingGlobalSearchScope(GlobalSearchScope baseScope) {
    myBaseScope = baseScope;
  }

  public boolean contains(VirtualFile file) {
    return myBaseScope.contains(file);
  }
}
