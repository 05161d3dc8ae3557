// Stand-in for the host program: reads XML into JDOM elements (parsed with the JDK's XML parser).
package com.intellij.openapi.util;

import org.jdom.Element;
import org.w3c.dom.Node;

import javax.xml.parsers.DocumentBuilderFactory;
import java.io.IOException;
import java.io.InputStream;

public class JDOMUtil {
  public static Element load(InputStream stream) throws IOException {
    try {
      return convert(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(stream).getDocumentElement());
    }
    catch (javax.xml.parsers.ParserConfigurationException | org.xml.sax.SAXException e) {
      throw new IOException(e.getMessage(), e);
    }
  }

  private static Element convert(org.w3c.dom.Element dom) {
    Element result = new Element(dom.getTagName());
    StringBuilder text = new StringBuilder();
    for (Node n = dom.getFirstChild(); n != null; n = n.getNextSibling()) {
      if (n instanceof org.w3c.dom.Element) result.addContent(convert((org.w3c.dom.Element)n));
      else if (n.getNodeType() == Node.TEXT_NODE || n.getNodeType() == Node.CDATA_SECTION_NODE) text.append(n.getNodeValue());
    }
    return result.setText(text.toString());
  }
}
