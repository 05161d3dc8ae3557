// Stand-in for the host program: a library kind that the host detects by class names and can download.
package com.intellij.framework.library;

import javax.swing.Icon;
import java.net.URL;

public abstract class DownloadableLibraryType {
  private final String myPresentableName;
  private final String myLibraryCategoryName;
  private final String myLibraryTypeId;
  private final URL[] myVersionsUrls;

  protected DownloadableLibraryType(String presentableName, String libraryCategoryName, String libraryTypeId, URL[] versionsUrls) {
    myPresentableName = presentableName;
    myLibraryCategoryName = libraryCategoryName;
    myLibraryTypeId = libraryTypeId;
    myVersionsUrls = versionsUrls;
  }

  public String getLibraryTypeId() {
    return myLibraryTypeId;
  }

  public abstract Icon getLibraryTypeIcon();

  public abstract String[] getDetectionClassNames();
}
