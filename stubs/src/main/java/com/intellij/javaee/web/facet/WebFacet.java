// Stand-in for the Java EE support: the web facet of a module (modules here have none).
package com.intellij.javaee.web.facet;

import com.intellij.openapi.module.Module;

import java.util.Collection;
import java.util.Collections;

public class WebFacet {
  public static Collection<WebFacet> getInstances(Module module) {
    return Collections.emptyList();
  }
}
