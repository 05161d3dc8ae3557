// Stand-in for the Spring model: a set of beans.
 
package com.intellij.spring;

import com.intellij.openapi.module.Module;

public interface CommonSpringModel {
  Module getModule();
}
