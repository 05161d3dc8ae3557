// Stand-in for the JavaScript plug-in: the name a module is imported by.
package com.intellij.lang.javascript.modules;

public interface JSModuleNameInfo {
  String getModuleName();
}
