// Stand-in for the JavaScript plug-in: path mapping helpers.
package com.intellij.lang.javascript.frameworks.modules;

import com.intellij.openapi.util.Pair;
import com.intellij.openapi.vfs.VirtualFile;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class JSPathMappingsUtil {
  /** The pattern the text matches with the longest fixed start, and the part its star matched (null for a pattern without one). */
  public static Pair<JSModulePathSubstitution, String> findMaxElementByPaths(String text, Collection<? extends JSModulePathSubstitution> paths) {
    Pair<JSModulePathSubstitution, String> best = null;
    int bestLength = -1;
    for (JSModulePathSubstitution path : paths) {
      String pattern = path.getMappedName();
      int star = pattern.indexOf('*');
      if (star < 0) {
        if (pattern.equals(text) && pattern.length() > bestLength) {
          best = Pair.create(path, null);
          bestLength = pattern.length();
        }
      }
      else {
        String prefix = pattern.substring(0, star), suffix = pattern.substring(star + 1);
        if (text.length() >= prefix.length() + suffix.length() && text.startsWith(prefix) && text.endsWith(suffix) && prefix.length() > bestLength) {
          best = Pair.create(path, text.substring(prefix.length(), text.length() - suffix.length()));
          bestLength = prefix.length();
        }
      }
    }
    return best;
  }

  /** The mappings that end in "/*" (walked part by part) or the others (taken whole). */
  public static Collection<String> getMappings(JSModulePathSubstitution substitution, String matchedStar, boolean forFileReference) {
    List<String> result = new ArrayList<>();
    for (String mapping : substitution.getMappings()) {
      if ((matchedStar != null && mapping.endsWith("/*")) == forFileReference) result.add(mapping);
    }
    return result;
  }

  public static String replaceStarForMapping(String mapping, String matchedStar) {
    return matchedStar == null ? mapping : mapping.replace("*", matchedStar);
  }

  public static String getPatternOrMappingWithoutStar(String path) {
    return path.endsWith("/*") ? path.substring(0, path.length() - 2) : path.endsWith("*") ? path.substring(0, path.length() - 1) : path;
  }

  /** The path under the base folder, or the path itself when it is absolute. */
  public static String getStringPathRelativeBaseUrlOrSelfIfAbsolute(VirtualFile baseUrl, String path) {
    return path.startsWith("/") ? path : baseUrl.getPath() + "/" + (path.startsWith("./") ? path.substring(2) : path);
  }
}
