// Stand-in for the host's Eclipse project import: finds linked resources of an Eclipse project (none are read here).
package org.jetbrains.idea.eclipse;

public class EclipseProjectFinder {
  public static LinkedResource findLinkedResource(String projectPath, String relativePath) {
    return null;
  }

  public static class LinkedResource {
    private final String myLocation;

    public LinkedResource(String location) {
      myLocation = location;
    }

    public String getLocation() {
      return myLocation;
    }
  }
}
