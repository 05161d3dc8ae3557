package com.intellij.lang.javascript.buildTools.npm;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;

/** Helpers for the npm descriptor file, package.json. */
public final class PackageJsonUtil {
  public static final String FILE_NAME = "package.json"; // NON-NLS

  private PackageJsonUtil() {
  }

  public static boolean isPackageJsonFile(@NotNull PsiFile file) {
    return FILE_NAME.equals(file.getName());
  }

  public static boolean isInsidePackageJsonFile(@NotNull PsiElement element) {
    PsiFile file = element.getContainingFile();
    return file != null && isPackageJsonFile(file);
  }
}
