// Stand-in for the Spring model: walks the beans of a model (none here).
package com.intellij.spring;

import com.intellij.spring.model.SpringBeanPointer;

import java.util.Collection;
import java.util.Collections;

public class SpringModelVisitorUtils {
  public static Collection<SpringBeanPointer> getAllDomBeans(CommonSpringModel model) {
    return Collections.emptyList();
  }
}
