// Stand-in for the JavaScript plug-in: a reference to a module.
package com.intellij.javascript;

public interface JSModuleBaseReference {
  enum ModuleTypes {
    PATH_MAPPING(10), NODE_MODULES(5), DEFAULT(0);

    private final int myWeight;

    ModuleTypes(int weight) {
      myWeight = weight;
    }

    public int weight() {
      return myWeight;
    }
  }
}
