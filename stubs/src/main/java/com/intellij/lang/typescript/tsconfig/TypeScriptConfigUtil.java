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
}
