/*
 * Resolves which installed linter package a file should use when the user picks the "detect
 * automatically" choice, and builds the settings field that offers that choice. For the autodetect
 * reference, resolve first checks a test override stored on the project, then walks package.json
 * files upward from the context file until one declares the package as a dependency. It uses an
 * installed copy from the node_modules directories above that package.json unless an outer
 * package.json also declares it; otherwise it falls back to the expected node_modules path next to
 * it. On the settings side, a descriptor lists the autodetect reference first and a resolver
 * accepts it as valid.
 */
package com.intellij.lang.javascript.linter;

import com.intellij.javascript.nodejs.NodeModuleSearchUtil;
import com.intellij.javascript.nodejs.PackageJsonData;
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreter;
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreterField;
import com.intellij.javascript.nodejs.util.NodePackage;
import com.intellij.javascript.nodejs.util.NodePackageDescriptor;
import com.intellij.javascript.nodejs.util.NodePackageField;
import com.intellij.javascript.nodejs.util.NodePackageRef;
import com.intellij.javascript.nodejs.util.NodePackageRefResolver;
import com.intellij.lang.javascript.JSBundle;
import com.intellij.lang.javascript.buildTools.npm.PackageJsonUtil;
import com.intellij.lang.javascript.linter.ui.JSLinterConfigFileView;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.ui.UIUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class AutodetectLinterPackage {

  /**
   * Shared sentinel that the code checks by identity (==), so callers must pass this exact object;
   * a reference that merely has the same caption only matches after createPackageRef maps it back
   * here.
   */
  public static final NodePackageRef INSTANCE =
    NodePackageRef.create(JSBundle.message("js.linters.detect.automatically.caption"));

  /**
   * Project user-data key for a package override set by tests; resolve returns it before any file
   * lookup.
   */
  private static final Key<NodePackage> TEST_AUTODETECT_KEY = Key.create("TEST_AUTODETECT_KEY");

  private AutodetectLinterPackage() {
  }

  /**
   * Used only for tests of package configurable components
   */
  public static void setTestAutodetectedPackage(@NotNull Project project, @NotNull NodePackage nodePackage, @NotNull Disposable disposable) {
    project.putUserData(TEST_AUTODETECT_KEY, nodePackage);
    // Clears the override when the disposable is disposed, so it does not carry over into later
    // tests.
    Disposer.register(disposable, () -> project.putUserData(TEST_AUTODETECT_KEY, null));
  }

  @Nullable
  public static NodePackage resolve(@NotNull NodePackageRef nodePackageRef,
                                    @NotNull Project project,
                                    @NotNull VirtualFile contextFile,
                                    @NotNull String packageName) {
    // A reference bound to a concrete package is returned as is, whether or not it is the
    // autodetect sentinel.
    NodePackage constantPackage = nodePackageRef.getConstantPackage();
    if (constantPackage != null) {
      return constantPackage;
    }
    // Any other reference without a constant package cannot be resolved here.
    if (nodePackageRef != INSTANCE) {
      return null;
    }

    NodePackage testValue = project.getUserData(TEST_AUTODETECT_KEY);
    if (testValue != null) {
      return testValue;
    }

    Ref<NodePackage> result = new Ref<>();
    // Returning false from the callback stops the walk, so only the first package.json that
    // declares the dependency decides the result.
    PackageJsonUtil.processUpPackageJsonFiles(project, contextFile, packageJsonFile -> {
      PackageJsonData data = packageJsonFile != null ? PackageJsonUtil.getOrCreateData(packageJsonFile) : null;
      if (data != null && data.isDependencyOfAnyType(packageName)) {
        VirtualFile modulePackageJson = findInstalledPackage(project, packageJsonFile, packageName);
        // An installed copy is used only if no package.json above also declares the package. For
        // example, if both /repo/sub/package.json and /repo/package.json list it, the result is
        // /repo/sub/node_modules/<name>, even when an installed copy was found.
        if (modulePackageJson != null && !hasPackageJsonWithDependencyStrictlyAbove(project, packageJsonFile, packageName)) {
          result.set(new NodePackage(VfsUtilCore.virtualToIoFile(modulePackageJson).getAbsolutePath()));
        }
        else {
          // Also taken when nothing is installed, so once a declaring package.json is found the
          // result is non-null; null is returned only when none declares the package.
          result.set(getDefaultNodeModulesLocation(packageJsonFile, packageName));
        }

        return false;
      }
      return true;
    });
    return result.get();
  }

  @NotNull
  private static NodePackage getDefaultNodeModulesLocation(VirtualFile packageJson, String name) {
    // 'npm install name' has been not executed, but we assume that result will look like this:
    File parentDir = VfsUtilCore.virtualToIoFile(packageJson.getParent());
    // For example, /proj/package.json and "eslint" give /proj/node_modules/eslint.
    return new NodePackage(new File(new File(parentDir, "node_modules"), name).getAbsolutePath());
  }

  private static boolean hasPackageJsonWithDependencyStrictlyAbove(@NotNull final Project project,
                                                                   @NotNull VirtualFile startPackageJson,
                                                                   @NotNull final String packageName) {
    // Starts at the parent of the package.json's directory so that this package.json is not
    // matched again; a directory with no parent has nothing above it.
    VirtualFile startDir = startPackageJson.getParent().getParent();
    if (startDir == null) {
      return false;
    }

    final Ref<Boolean> found = new Ref<>(false);
    PackageJsonUtil.processUpPackageJsonFiles(project, startDir, packageJsonFile -> {
      PackageJsonData data = packageJsonFile != null ? PackageJsonUtil.getOrCreateData(packageJsonFile) : null;
      if (data != null && data.isDependencyOfAnyType(packageName)) {
        found.set(true);
        return false;
      }
      return true;
    });
    return found.get();
  }

  /**
   * Returns the first visited node_modules entry that is a valid directory containing a
   * package.json, or null; resolve uses that directory's path.
   */
  private static VirtualFile findInstalledPackage(@NotNull final Project project,
                                                  @NotNull VirtualFile packageJson,
                                                  String packageName) {
    final Ref<VirtualFile> result = new Ref<>();
    NodeModuleSearchUtil.processUpNodeModulesDirs(project, packageJson, nodeModulesDir -> {
      // A name containing a slash, such as a scoped name, is looked up as a nested relative path.
      VirtualFile file = nodeModulesDir.findFileByRelativePath(packageName);
      if (file != null && file.isDirectory() && file.isValid() && PackageJsonUtil.findChildPackageJsonFile(file) != null) {
        result.set(file);
        return false;
      }
      return true;
    });
    return result.get();
  }

  @NotNull
  public static NodePackageField createNodePackageField(@NotNull List<String> packageNames,
                                                        @NotNull NodeJsInterpreterField nodeInterpreterField,
                                                        @NotNull JSLinterConfigFileView configFileView,
                                                        boolean multiRootEnabled) {
    // Only in multi-root mode does the descriptor offer the autodetect choice.
    NodePackageDescriptor packageDescriptor =
      multiRootEnabled ? createPackageDescriptor(packageNames) : new NodePackageDescriptor(packageNames);
    NodePackageField packageField = new NodePackageField(nodeInterpreterField, packageDescriptor, null, createNodePackageRefResolver());

    if (multiRootEnabled) {
      // Disables the config-file controls while autodetect is selected; otherwise they follow the
      // field's own enabled state.
      packageField.addPackageRefSelectionListener(nodePackage -> {
        boolean suppressCustomConfigFileUI = nodePackage == AutodetectLinterPackage.INSTANCE;
        UIUtil.setEnabled(configFileView.getComponent(), packageField.isEnabled() && !suppressCustomConfigFileUI, true);
      });
    }

    return packageField;
  }

  @NotNull
  private static NodePackageRefResolver createNodePackageRefResolver() {
    return new NodePackageRefResolver() {
      @Nullable
      @Override
      public NodePackage resolve(@NotNull NodePackageRef ref, @Nullable NodeJsInterpreter interpreter) {
        NodePackage pkg = ref.getConstantPackage();
        if (pkg != null) {
          return pkg;
        }
        // Autodetect yields a non-null package here because the actual location is found per
        // context file by resolve; other references without a constant package yield null.
        return ref == AutodetectLinterPackage.INSTANCE ? new NodePackage("") : null;
      }

      @Override
      public boolean isValidPackage(NodePackageRef ref, @Nullable NodePackage pkg) {
        // Autodetect is accepted whatever package it resolved to; other references need a non-null
        // package that reports itself valid.
        return ref == AutodetectLinterPackage.INSTANCE || (pkg != null && pkg.isValid());
      }
    };
  }

  @NotNull
  private static NodePackageDescriptor createPackageDescriptor(List<String> packageNames) {
    return new NodePackageDescriptor(packageNames) {
      @NotNull
      @Override
      public NodePackageRef createPackageRef(@NotNull String text) {
        // Maps the caption text back to the shared sentinel so that identity checks still match
        // after a reference is rebuilt from text.
        if (StringUtil.equals(INSTANCE.getReferenceName(), text)) {
          return INSTANCE;
        }
        return super.createPackageRef(text);
      }

      @NotNull
      @Override
      public List<NodePackageRef> listPackageRefs(@NotNull Project project,
                                                  @Nullable NodeJsInterpreter interpreter,
                                                  @Nullable VirtualFile contextFileOrDirectory) {
        List<NodePackageRef> refList = new ArrayList<>();
        // Autodetect always comes first, ahead of the references from the base descriptor.
        refList.add(INSTANCE);
        refList.addAll(super.listPackageRefs(project, interpreter, contextFileOrDirectory));
        return refList;
      }
    };
  }
}
