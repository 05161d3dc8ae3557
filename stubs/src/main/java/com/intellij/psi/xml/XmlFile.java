// Stand-in for the host program: an XML file.
package com.intellij.psi.xml;

import com.intellij.psi.PsiFile;

public interface XmlFile extends PsiFile, XmlElement {
}
