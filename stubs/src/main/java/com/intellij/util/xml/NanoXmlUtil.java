// Stand-in for the host program: reads the head of an XML text (its root tag), with the JDK's streaming parser.
package com.intellij.util.xml;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import java.io.Reader;

public final class NanoXmlUtil {
  /** The root tag's name, or null when the text is not XML. */
  public static Header parseHeader(Reader reader) {
    try {
      XMLStreamReader xml = XMLInputFactory.newFactory().createXMLStreamReader(reader);
      while (xml.hasNext()) {
        if (xml.next() == XMLStreamReader.START_ELEMENT) return new Header(xml.getLocalName());
      }
    }
    catch (XMLStreamException ignored) {
    }
    return new Header(null);
  }

  public static final class Header {
    private final String myRootTagLocalName;

    Header(String rootTagLocalName) {
      myRootTagLocalName = rootTagLocalName;
    }

    public String getRootTagLocalName() {
      return myRootTagLocalName;
    }
  }
}
