// Stand-in for the host program: a class path entry (a library or a folder) and its root URLs.
package com.intellij.util.ui.classpath;

import java.util.List;

public interface SimpleClasspathElement {
  List<String> getClassesRootUrls();
}
