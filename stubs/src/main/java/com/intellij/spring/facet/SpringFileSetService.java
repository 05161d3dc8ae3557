// Stand-in for the Spring model: lists the file sets of a facet and finds free ids and names for new ones.
package com.intellij.spring.facet;

import java.util.Set;

public class SpringFileSetService {
  public static SpringFileSetService getInstance() {
    return new SpringFileSetService();
  }

  public Set<SpringFileSet> getAllSets(SpringFacet facet) {
    return Set.copyOf(facet.getFileSets());
  }

  public String getUniqueId(Set<SpringFileSet> existing) {
    int i = existing.size();
    while (isTaken("fileset" + i, existing, true)) i++;
    return "fileset" + i;
  }

  public String getUniqueName(String name, Set<SpringFileSet> existing) {
    String result = name;
    for (int i = 2; isTaken(result, existing, false); i++) result = name + " (" + i + ")";
    return result;
  }

  private static boolean isTaken(String value, Set<SpringFileSet> existing, boolean id) {
    for (SpringFileSet set : existing) {
      if (value.equals(id ? set.getId() : set.getName())) return true;
    }
    return false;
  }
}
