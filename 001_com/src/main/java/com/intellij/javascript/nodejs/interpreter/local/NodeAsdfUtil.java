/*
 * Maps a local Node interpreter that is an asdf shim to the concrete node binary that asdf
 * installed. Both methods read the asdf root from the ASDF_DIR environment variable through
 * getAsdfDirSystemIndependentPath. isShimsNode tests whether the interpreter lives directly in
 * that root's shims directory. resolveShimsNode asks the interpreter for its version and builds
 * the matching install path, returning null on any failure.
 */
package com.intellij.javascript.nodejs.interpreter.local;

import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.EnvironmentUtil;
import com.intellij.util.PathUtil;
import com.intellij.util.text.SemVer;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.concurrency.Promise;

public class NodeAsdfUtil {
  public static final String SHIMS = "shims";
  public static final String INSTALLS_NODEJS = "installs/nodejs"; // NON-NLS

  private NodeAsdfUtil() {
  }

  @Nullable
  public static String getAsdfDirSystemIndependentPath() {
    String asdfDirPath = EnvironmentUtil.getValue("ASDF_DIR"); // NON-NLS
    // A relative or unset value yields null, so callers only ever build paths from an absolute
    // root with '/' separators.
    if (asdfDirPath != null && FileUtil.isAbsolutePlatformIndependent(asdfDirPath)) {
      return FileUtil.toSystemIndependentName(asdfDirPath);
    } else {
      return null;
    }
  }

  static boolean isShimsNode(@NotNull NodeJsLocalInterpreter interpreter) {
    String asdfDir = getAsdfDirSystemIndependentPath();
    if (StringUtil.isEmptyOrSpaces(asdfDir)) {
      return false;
    }
    String basePath = PathUtil.getParentPath(interpreter.getInterpreterSystemIndependentPath());
    // trimEnd stops a trailing slash from doubling, so ASDF_DIR "/home/u/.asdf/" still gives
    // "/home/u/.asdf/shims". The match is exact string equality on the parent directory.
    return basePath.equals(StringUtil.trimEnd(asdfDir, '/') + '/' + SHIMS);
  }

  @Nullable
  public static NodeJsLocalInterpreter resolveShimsNode(@NotNull NodeJsLocalInterpreter interpreter) {
    Promise<SemVer> promise = interpreter.provideCachedVersionOrFetch();
    SemVer version;
    try {
      // Waits at most two seconds; a timeout or a failed promise throws into the catch below and
      // yields null.
      version = promise.blockingGet(2, TimeUnit.SECONDS);
      if (version == null) {
        return null;
      }
      // For raw version "18.16.0" this resolves to <ASDF_DIR>/installs/nodejs/18.16.0/bin/<node
      // base name>.
      File file = new File(getAsdfDirSystemIndependentPath(), INSTALLS_NODEJS + '/' + version.getRawVersion() + "/bin/" + NodeJsLocalInterpreterUtil.NODE_INTERPRETER_BASE_NAME);
      // Only an existing, executable regular file is accepted, so a missing install returns null
      // rather than a broken interpreter.
      if (!file.isFile() || !file.canExecute()) {
        return null;
      }
      return new NodeJsLocalInterpreter(file.getAbsolutePath());
    }
    catch (Exception ignored) {
      return null;
    }
  }
}
