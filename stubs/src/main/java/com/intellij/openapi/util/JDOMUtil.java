// Stand-in for the host program: reads XML into JDOM elements and writes them back (with the JDK's XML parser and transformer).
package com.intellij.openapi.util;

import org.jdom.Attribute;
import org.jdom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

public class JDOMUtil {
  public static Element load(InputStream stream) throws IOException {
    try {
      return convert(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(stream).getDocumentElement());
    }
    catch (javax.xml.parsers.ParserConfigurationException | org.xml.sax.SAXException e) {
      // Bad XML gives an IOException here, while the host's load throws a JDOMException.
      throw new IOException(e.getMessage(), e);
    }
  }

  /** Writes the element as an indented XML file, making its folder if needed. */
  public static void write(Element element, Path file) throws IOException {
    try {
      org.w3c.dom.Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
      document.appendChild(convert(element, document));
      Transformer transformer = TransformerFactory.newInstance().newTransformer();
      transformer.setOutputProperty(OutputKeys.INDENT, "yes");
      Files.createDirectories(file.toAbsolutePath().getParent());
      transformer.transform(new DOMSource(document), new StreamResult(file.toFile()));
    }
    catch (javax.xml.parsers.ParserConfigurationException | javax.xml.transform.TransformerException e) {
      throw new IOException(e.getMessage(), e);
    }
  }

  private static Element convert(org.w3c.dom.Element dom) {
    Element result = new Element(dom.getTagName());
    NamedNodeMap attributes = dom.getAttributes();
    for (int i = 0; i < attributes.getLength(); i++) {
      result.setAttribute(attributes.item(i).getNodeName(), attributes.item(i).getNodeValue());
    }
    StringBuilder text = new StringBuilder();
    for (Node n = dom.getFirstChild(); n != null; n = n.getNextSibling()) {
      if (n instanceof org.w3c.dom.Element) result.addContent(convert((org.w3c.dom.Element)n));
      else if (n.getNodeType() == Node.TEXT_NODE || n.getNodeType() == Node.CDATA_SECTION_NODE) text.append(n.getNodeValue());
    }
    return result.setText(text.toString());
  }

  private static org.w3c.dom.Element convert(Element element, org.w3c.dom.Document document) {
    org.w3c.dom.Element result = document.createElement(element.getName());
    for (Attribute attribute : element.getAttributes()) result.setAttribute(attribute.getQualifiedName(), attribute.getValue());
    // blank text beside child elements is the indentation of a file read before: the writer indents anew
    if (!element.getText().isBlank() || element.getChildren().isEmpty() && !element.getText().isEmpty()) result.appendChild(document.createTextNode(element.getText()));
    for (Element child : element.getChildren()) result.appendChild(convert(child, document));
    return result;
  }
}
