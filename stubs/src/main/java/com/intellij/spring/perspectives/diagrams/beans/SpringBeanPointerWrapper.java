// Stand-in for the Spring model: a bean shown in a Spring diagram.
package com.intellij.spring.perspectives.diagrams.beans;

import com.intellij.openapi.module.Module;
import com.intellij.spring.model.SpringBeanPointer;

import javax.swing.Icon;

public class SpringBeanPointerWrapper extends SpringElementWrapper {
  public SpringBeanPointerWrapper(SpringBeanPointer pointer, Module module) {
    super(pointer, module);
  }

  @Override
  public String getName() {
    SpringBeanPointer pointer = (SpringBeanPointer)getWrapped();
    return pointer.isValid() ? pointer.getSpringBean().getBeanName() : null;
  }

  @Override
  public Icon getIcon() {
    return null;
  }
}
