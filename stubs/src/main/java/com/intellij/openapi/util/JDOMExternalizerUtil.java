// Stand-in for the host program: writes lists into settings XML.
package com.intellij.openapi.util;

import java.util.ArrayList;
import java.util.List;
import org.jdom.Element;

public final class JDOMExternalizerUtil {
  /** One child per value, the value in its text. */
  public static void addChildrenWithValueAttribute(Element parent, String childName, List<String> values) {
    for (String value : values) parent.addContent(new Element(childName).setText(value));
  }

  public static List<String> getChildrenValueAttributes(Element parent, String childName) {
    List<String> result = new ArrayList<>();
    for (Element child : parent.getChildren(childName)) result.add(child.getText());
    return result;
  }
}
