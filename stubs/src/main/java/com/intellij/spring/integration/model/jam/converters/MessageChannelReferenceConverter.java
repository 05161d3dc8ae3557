// Stand-in for the Spring Integration model: resolves a channel bean named in an annotation (no beans here: null).
package com.intellij.spring.integration.model.jam.converters;

import com.intellij.jam.JamConverter;
import com.intellij.jam.JamStringAttributeElement;
import com.intellij.spring.model.SpringBeanPointer;

public class MessageChannelReferenceConverter extends JamConverter<SpringBeanPointer> {
  @Override
  public SpringBeanPointer fromString(String s, JamStringAttributeElement<SpringBeanPointer> context) {
    return null;
  }
}
