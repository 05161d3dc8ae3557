// Stand-in for the host program: patterns on XML PSI.
package com.intellij.patterns;

public class XmlPatterns {
  public static XmlTagPattern.Capture xmlTag() {
    return new XmlTagPattern.Capture();
  }

  public static XmlAttributeValuePattern xmlAttributeValue() {
    return new XmlAttributeValuePattern();
  }
}
