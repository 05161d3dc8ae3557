// Stand-in for the host program: a set of files to search in.
package com.intellij.psi.search;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;

public class GlobalSearchScope extends SearchScope {
  /**
   * Each factory in this stub gives a scope of all files, unlike the host program, where a
   * module's scope holds only that module's files.
   */
  public static GlobalSearchScope moduleScope(Module module) {
    return new GlobalSearchScope();
  }

  public static GlobalSearchScope moduleWithDependentsScope(Module module) {
    return new GlobalSearchScope();
  }

  public static GlobalSearchScope moduleWithDependenciesAndLibrariesScope(Module module, boolean includeTests) {
    return new GlobalSearchScope();
  }

  public static GlobalSearchScope moduleWithDependenciesAndLibrariesScope(Module module) {
    return new GlobalSearchScope();
  }

  public static GlobalSearchScope projectScope(Project project) {
    return new GlobalSearchScope();
  }

  public static GlobalSearchScope allScope(Project project) {
    return new GlobalSearchScope();
  }

  public static GlobalSearchScope everythingScope(Project project) {
    return new GlobalSearchScope();
  }

  public GlobalSearchScope intersectWith(GlobalSearchScope scope) {
    return scope;
  }

  /** Whether the file is in the scope; scopes here hold every file. */
  public boolean contains(com.intellij.openapi.vfs.VirtualFile file) {
    return true;
  }

  public static GlobalSearchScope fileScope(com.intellij.psi.PsiFile file) {
    return new GlobalSearchScope();
  }
}
