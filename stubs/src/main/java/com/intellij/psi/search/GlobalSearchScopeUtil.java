// Stand-in for the host program: search scope helpers.
package com.intellij.psi.search;

import com.intellij.openapi.project.Project;

public final class GlobalSearchScopeUtil {
  public static GlobalSearchScope toGlobalSearchScope(SearchScope scope, Project project) {
    return scope instanceof GlobalSearchScope global ? global : GlobalSearchScope.projectScope(project);
  }
}
