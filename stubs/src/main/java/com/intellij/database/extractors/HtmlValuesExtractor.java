// Stand-in for the data extractors (export subsystem): rows as HTML.
package com.intellij.database.extractors;

public class HtmlValuesExtractor implements DataExtractor.Text {
  protected final ObjectFormatter myFormatter;

  public HtmlValuesExtractor(ObjectFormatter formatter) {
    myFormatter = formatter;
  }

  public ObjectFormatter getFormatter() {
    return myFormatter;
  }

  public static String escapeChars(String s) {
    return s == null ? null : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
  }
}
