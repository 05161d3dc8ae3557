// Stand-in for the JavaScript plug-in: a dotted name (the type engine is not part of this build).
package com.intellij.lang.javascript.psi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public interface JSQualifiedName {
  String getName();

  JSQualifiedName getParent();

  default String getQualifiedName() {
    return getParent() == null ? getName() : getParent().getQualifiedName() + "." + getName();
  }

  default List<String> toComponents() {
    List<String> result = new ArrayList<>();
    for (JSQualifiedName name = this; name != null; name = name.getParent()) result.add(name.getName());
    Collections.reverse(result);
    return result;
  }
}
