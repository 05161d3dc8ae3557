// Stand-in for the host program: XML and HTML text helpers.
package com.intellij.xml.util;

public final class XmlStringUtil {
  public static String wrapInHtml(CharSequence text) {
    return "<html>" + text + "</html>";
  }

  public static String escapeString(String text) {
    return text == null ? null : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
  }
}
