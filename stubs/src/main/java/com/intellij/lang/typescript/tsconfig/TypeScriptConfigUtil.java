// Stand-in for the JavaScript plug-in: tsconfig helpers.
package com.intellij.lang.typescript.tsconfig;

import com.intellij.openapi.vfs.VirtualFile;
import java.util.Collection;

public final class TypeScriptConfigUtil {
  public enum WildCardType {INCLUDE, EXCLUDE}

  /** One regular expression for the glob patterns relative to the folder: "**" any folders, "*" any name part, "?" one character. */
  public static String getRegularExpressionForGlobPattern(Collection<String> patterns, VirtualFile configDir, WildCardType type) {
    if (patterns.isEmpty()) return null;
    StringBuilder sb = new StringBuilder();
    for (String pattern : patterns) {
      if (sb.length() > 0) sb.append('|');
      String path = pattern.startsWith("/") ? pattern : configDir.getPath() + "/" + (pattern.startsWith("./") ? pattern.substring(2) : pattern);
      StringBuilder p = new StringBuilder("(");
      for (int i = 0; i < path.length(); i++) {
        char c = path.charAt(i);
        if (c == '*' && i + 1 < path.length() && path.charAt(i + 1) == '*') {
          p.append(".*");
          i++;
        }
        else if (c == '*') p.append("[^/]*");
        else if (c == '?') p.append("[^/]");
        else p.append(java.util.regex.Pattern.quote(String.valueOf(c)));
      }
      sb.append(p).append("(/.*)?)");
    }
    return sb.toString();
  }

  /** The tsconfig that includes the file; the tsconfig model is not part of this build, so none. */
  public static TypeScriptConfig getConfigForPsiFile(com.intellij.psi.PsiFile file) {
    return null;
  }

  /** The config whose folder is the nearest one above the file. */
  public static TypeScriptConfig getNearestParentConfig(VirtualFile file, Collection<TypeScriptConfig> configs) {
    TypeScriptConfig best = null;
    for (TypeScriptConfig config : configs) {
      String dir = config.getConfigDirectory().getPath();
      if (file != null && file.getPath().startsWith(dir + "/") && (best == null || dir.length() > best.getConfigDirectory().getPath().length())) best = config;
    }
    return best;
  }

  public static boolean strictNullChecks(com.intellij.psi.PsiElement context) {
    return false;
  }
}
