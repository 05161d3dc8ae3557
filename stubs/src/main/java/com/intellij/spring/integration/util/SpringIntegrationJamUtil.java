// Stand-in for the Spring Integration model: finds the @Header parameters of a module (annotations are not indexed here: none).
package com.intellij.spring.integration.util;

import com.intellij.openapi.module.Module;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.spring.integration.model.jam.SpringIntegrationJamHeader;

import java.util.Collections;
import java.util.List;

public class SpringIntegrationJamUtil {
  public static List<SpringIntegrationJamHeader> getJamHeaders(Module module, GlobalSearchScope scope) {
    return Collections.emptyList();
  }
}
