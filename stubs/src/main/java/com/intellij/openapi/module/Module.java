// Stand-in for the host program: a module of a project.
package com.intellij.openapi.module;

import com.intellij.openapi.project.Project;

public interface Module {
  Project getProject();

  String getName();

  default boolean isDisposed() {
    return false;
  }
}
