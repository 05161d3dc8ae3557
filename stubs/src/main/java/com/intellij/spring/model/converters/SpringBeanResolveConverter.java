// Stand-in for the Spring model: resolves a bean reference of an XML attribute (no beans here: null).
package com.intellij.spring.model.converters;

import com.intellij.spring.model.SpringBeanPointer;

public class SpringBeanResolveConverter {
  public SpringBeanPointer fromString(String s) {
    return null;
  }
}
