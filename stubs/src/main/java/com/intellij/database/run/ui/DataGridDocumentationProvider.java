// Stand-in for the data grid UI: a reference tag for an image value in documentation.
package com.intellij.database.run.ui;

import com.intellij.database.extractors.ObjectFormatter;

public final class DataGridDocumentationProvider {
  private DataGridDocumentationProvider() {
  }

  public static String createImageRefTag(ObjectFormatter.ImageInfo info, String text) {
    return text;
  }
}
