// Stand-in for the Spring model: the profiles a bean or configuration is active in.
package com.intellij.spring.model;

import java.util.Set;

public interface SpringProfile {
  Set<String> getNames();
}
