// Stand-in for the host program: a pattern on XML attribute values.
package com.intellij.patterns;

import com.intellij.psi.xml.XmlAttributeValue;

public class XmlAttributeValuePattern extends PsiElementPattern<XmlAttributeValue, XmlAttributeValuePattern> {
  public XmlAttributeValuePattern() {
    super(XmlAttributeValue.class);
  }
}
