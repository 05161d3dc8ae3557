// Stand-in for the JavaScript plug-in: hears package.json files in node_modules change.
package com.intellij.javascript.nodejs.library;

import com.intellij.openapi.vfs.VirtualFile;

public interface NodeModulesPackageJsonListener {
  enum ChangeType {ADDED, CONTENT_CHANGED, REMOVED}

  void onChange(String packageName, VirtualFile packageJson, ChangeType changeType);
}
