// Stand-in for the database tools' driver artifacts: the downloadable driver files and their native libraries (none are downloaded here).
package com.intellij.database.dataSource;

import com.intellij.openapi.util.Bitness;

import java.io.File;
import java.util.List;

public class DatabaseArtifactList {
  public static File getNativeLibrary(File archive, String name, Bitness bitness) {
    return null;
  }

  public static List<File> getNativeLibraries(ArtifactVersion version, Bitness bitness) {
    return List.of();
  }

  public ArtifactVersion resolve(String id, String version) {
    return null;
  }

  public static final class ArtifactVersion {
  }
}
