// Stand-in for the Spring model: profile helpers.
package com.intellij.spring.model.utils;

import com.intellij.spring.model.SpringProfile;

import java.util.Set;
import java.util.TreeSet;

public class SpringProfileUtils {
  /** The profiles sorted and joined by commas, so equal sets give equal text. */
  public static String profilesAsString(Set<String> profiles) {
    return profiles == null ? "" : String.join(",", new TreeSet<>(profiles));
  }

  /** Accepted when it names no profile or one of the active ones. */
  public static boolean isProfileAccepted(SpringProfile profile, Set<String> activeProfiles) {
    Set<String> names = profile == null ? Set.of() : profile.getNames();
    if (names.isEmpty()) return true;
    for (String name : names) {
      if (activeProfiles.contains(name)) return true;
    }
    return false;
  }
}
