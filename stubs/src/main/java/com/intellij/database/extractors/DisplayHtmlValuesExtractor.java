// Stand-in for the data extractors (export subsystem): rows as HTML on a background colour.
package com.intellij.database.extractors;

import java.awt.Color;

public class DisplayHtmlValuesExtractor extends HtmlValuesExtractor {
  public DisplayHtmlValuesExtractor(Color background, ObjectFormatter formatter) {
    super(formatter);
  }
}
