// Stand-in for the Spring Data support: tells whether a project uses Spring Data (no libraries here: no).
package com.intellij.spring.data.commons.util;

import com.intellij.openapi.project.Project;

public class SpringDataUtil {
  public static boolean hasSpringDataSupport(Project project) {
    return false;
  }
}
