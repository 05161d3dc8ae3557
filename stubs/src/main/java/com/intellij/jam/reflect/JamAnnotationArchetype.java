// Stand-in for the host program: a set of attributes shared by annotation metas.
package com.intellij.jam.reflect;

import java.util.ArrayList;
import java.util.List;

public class JamAnnotationArchetype {
  private final List<JamAttributeMeta<?>> myAttributes = new ArrayList<>();

  public JamAnnotationArchetype addAttribute(JamAttributeMeta<?> attributeMeta) {
    myAttributes.add(attributeMeta);
    return this;
  }
}
