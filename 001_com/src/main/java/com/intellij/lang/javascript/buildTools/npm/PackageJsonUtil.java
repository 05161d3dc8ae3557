/*
 * Recognises npm descriptor files purely by the exact name "package.json" and finds them in the
 * folder tree. There are name checks for PSI and virtual files, a lookup of a regular file with
 * that name in one folder, and two upward walks built on that lookup. Both walks start at the
 * given file when it is a folder, and otherwise at its parent. They climb parent by parent to the
 * root. getOrCreateData only delegates to PackageJsonData.getOrCreate.
 */
package com.intellij.lang.javascript.buildTools.npm;

import com.intellij.javascript.nodejs.PackageJsonData;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import com.intellij.util.Processor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Helpers for the npm descriptor file, package.json. */
public final class PackageJsonUtil {
  public static final String FILE_NAME = "package.json"; // NON-NLS

  private PackageJsonUtil() {
  }

  public static boolean isPackageJsonFile(@NotNull PsiFile file) {
    // String.equals is case-sensitive, so "Package.json" is not recognised.
    return FILE_NAME.equals(file.getName());
  }

  public static boolean isPackageJsonFile(@NotNull VirtualFile file) {
    return FILE_NAME.equals(file.getName());
  }

  public static boolean isInsidePackageJsonFile(@NotNull PsiElement element) {
    PsiFile file = element.getContainingFile();
    return file != null && isPackageJsonFile(file);
  }

  @Nullable
  public static VirtualFile findChildPackageJsonFile(@NotNull VirtualFile dir) {
    VirtualFile file = dir.findChild(FILE_NAME);
    // A folder that happens to be named package.json counts as absent, so callers only ever
    // receive regular files.
    return file != null && !file.isDirectory() ? file : null;
  }

  /** Gives the processor each package.json from the file's folder upward, until it answers false. */
  public static void processUpPackageJsonFiles(@NotNull Project project, @NotNull VirtualFile file, @NotNull Processor<? super VirtualFile> processor) {
    // For /a/b/index.js the folders checked are /a/b, then /a, then /, and passing the folder /a/b
    // itself checks the same three.
    for (VirtualFile dir = file.isDirectory() ? file : file.getParent(); dir != null; dir = dir.getParent()) {
      VirtualFile packageJson = findChildPackageJsonFile(dir);
      if (packageJson != null && !processor.process(packageJson)) return;
    }
  }

  @NotNull
  public static PackageJsonData getOrCreateData(@NotNull VirtualFile packageJson) {
    return PackageJsonData.getOrCreate(packageJson);
  }

  /** The nearest package.json in the file's folder or a folder above it. */
  @Nullable
  public static VirtualFile findUpPackageJson(@NotNull VirtualFile file) {
    for (VirtualFile dir = file.isDirectory() ? file : file.getParent(); dir != null; dir = dir.getParent()) {
      VirtualFile packageJson = findChildPackageJsonFile(dir);
      if (packageJson != null) return packageJson;
    }
    return null;
  }
}
