// Stand-in for the host program: a pattern on XML tags.
package com.intellij.patterns;

import com.intellij.psi.xml.XmlTag;

public class XmlTagPattern<Self extends XmlTagPattern<Self>> extends PsiElementPattern<XmlTag, Self> {
  protected XmlTagPattern() {
    super(XmlTag.class);
  }

  public Self withLocalName(String localName) {
    return with("withLocalName", t -> localName.equals(t.getLocalName()));
  }

  public Self withNamespace(String namespace) {
    return with("withNamespace", t -> namespace.equals(t.getNamespace()));
  }

  public static class Capture extends XmlTagPattern<Capture> {
  }
}
