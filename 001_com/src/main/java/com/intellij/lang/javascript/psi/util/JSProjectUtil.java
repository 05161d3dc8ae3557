/*
 * Answers project-structure questions for JavaScript code: whether an element or file lies in a
 * library according to the project file index, which documented external framework and version a
 * URL names, and which directories lie between a file and its outermost content root. The
 * isInLibrary overloads chain from element to file to virtual file.
 * processDirectoriesUpToContentRoot does the directory walk, and both finder methods stop it early
 * by returning false from their processor.
 */
package com.intellij.lang.javascript.psi.util;

import com.intellij.lang.javascript.documentation.JSDocumentationUtils;
import com.intellij.lang.javascript.documentation.JSExternalLibraryDocBundle;
import com.intellij.lang.javascript.psi.ecmal4.JSClass;
import com.intellij.lang.javascript.psi.resolve.JSResolveUtil;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.roots.ProjectRootManager;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.Function;
import com.intellij.util.Processor;
import com.intellij.webcore.ScriptingFrameworkDescriptor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JSProjectUtil {
  public static boolean isInLibrary(@NotNull PsiElement element) {
    // Passing false lets the element itself count when it is a JSClass; the Object class is
    // treated as library code whatever file holds it.
    final JSClass jsClass = PsiTreeUtil.getParentOfType(element, JSClass.class, false);
    if (jsClass != null && JSResolveUtil.isObjectClass(jsClass)) {
      return true;
    }
    return isInLibrary(element.getContainingFile());
  }

  public static boolean isInLibrary(@Nullable PsiFile file) {
    if (file == null) {
      return false;
    }
    // A file with a context, such as an injected fragment, is judged by the file of its host
    // element.
    if (file.getContext() != null) {
      file = file.getContext().getContainingFile();
    }
    if (file == null) {
      return false;
    }
    // The original file is used so that a copy of a file is looked up by the virtual file it was
    // made from.
    VirtualFile vFile = file.getOriginalFile().getVirtualFile();
    return isInLibrary(vFile, file.getProject());
  }

  public static boolean isInLibrary(@Nullable final VirtualFile vFile, @NotNull Project project) {
    if (vFile == null) return false;

    final ProjectFileIndex index = ProjectRootManager.getInstance(project).getFileIndex();
    return index.isInLibrary(vFile);
  }

  @Nullable
  public static ScriptingFrameworkDescriptor detectFramework(@NotNull String url) {
    String baseKey = JSDocumentationUtils.getBaseKey(url);
    if (baseKey == null) return null;

    String name = JSExternalLibraryDocBundle.getLibraryName(baseKey);
    if (name == null) return null;

    String version = null;

    String versionMatcher = JSExternalLibraryDocBundle.getVersionMatcher(baseKey);
    // The matcher is a regex fragment wrapped in group 1, and replaceFirst keeps only that group's
    // text, so a matcher like \d+\.\d+ on lib-1.9.js gives version 1.9.
    if (versionMatcher != null && url.matches("^.*(" + versionMatcher + ").*$")) {
      version = url.replaceFirst("^.*(" + versionMatcher + ").*$", "$1");
    }

    return new ScriptingFrameworkDescriptor(name, version);
  }

  @Nullable
  public static VirtualFile findFileUpToContentRoot(@NotNull Project project, @NotNull VirtualFile fileOrDir, @NotNull String... names) {
    final Ref<VirtualFile> result = new Ref<>();
    processDirectoriesUpToContentRoot(project, fileOrDir, directory -> {
      for (String name : names) {
        VirtualFile child = directory.findChild(name);
        // Only valid regular files count, so a directory with the name is skipped; nearer
        // directories win, and within one directory earlier names win.
        if (child != null && !child.isDirectory() && child.isValid()) {
          result.set(child);
          return false;
        }
      }
      return true;
    });
    return result.get();
  }

  public static boolean processDirectoriesUpToContentRoot(@NotNull Project project, @NotNull VirtualFile fileOrDir, @NotNull Processor<? super VirtualFile> directoryProcessor) {
    // The file index and file tree are read under a read action.
    return ReadAction.compute(() -> {
      if (project.isDisposed()) {
        return true;
      }
      ProjectFileIndex fileIndex = ProjectFileIndex.getInstance(project);
      VirtualFile dir = fileOrDir.isDirectory() ? fileOrDir : fileOrDir.getParent();
      if (dir == null) return true;
      VirtualFile contentRoot = fileIndex.getContentRootForFile(dir, false);
      // If the start directory has no content root, the processor is never called.
      while (dir != null && contentRoot != null) {
        if (!directoryProcessor.process(dir)) return false;
        // On reaching a content root, the walk looks up the parent's content root, so nested roots
        // are crossed: with roots /p and /p/sub, starting at /p/sub/a visits /p/sub/a, /p/sub and
        // /p, then stops.
        if (dir.equals(contentRoot)) {
          dir = dir.getParent();
          if (dir == null) return true;
          contentRoot = fileIndex.getContentRootForFile(dir, false);
        }
        else {
          dir = dir.getParent();
        }
      }
      return true;
    });
  }

  /**
   * walks from the passed file or directory up to the upmost containing
   * content root (excluding its parents!)
   * @param project the project
   * @param directoryProcessor processor to apply, should return null to continue execution
   * @param <T> the type of value to be returned
   * @return processed value or null if processor returned null for all passed directories
   */
  @Nullable
  public static <T> T mapDirectoriesUpToContentRootAndGetFirstNotNull(@NotNull Project project, @NotNull VirtualFile fileOrDir, @NotNull Function<? super VirtualFile, T> directoryProcessor) {
    // Returning whether the value is null keeps the walk going until a non-null result, so the Ref
    // ends with that value, or with null when none was found.
    final Ref<T> ref = Ref.create();
    processDirectoriesUpToContentRoot(project, fileOrDir, file -> {
      T value = directoryProcessor.fun(file);
      ref.set(value);
      return value == null;
    });
    return ref.get();
  }
}
