// Stand-in for the JavaScript plug-in: the npm packages a settings field offers (found in node_modules folders above the context).
package com.intellij.javascript.nodejs.util;

import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreter;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class NodePackageDescriptor {
  private final List<String> myPackageNames;

  public NodePackageDescriptor(List<String> packageNames) {
    myPackageNames = packageNames;
  }

  public NodePackageRef createPackageRef(String text) {
    return NodePackageRef.create(new NodePackage(text));
  }

  /** The installed packages of the names found in node_modules folders above the context file. */
  public List<NodePackageRef> listPackageRefs(Project project, NodeJsInterpreter interpreter, VirtualFile contextFileOrDirectory) {
    List<NodePackageRef> result = new ArrayList<>();
    for (File dir = contextFileOrDirectory == null ? null : new File(contextFileOrDirectory.getPath()); dir != null; dir = dir.getParentFile()) {
      for (String name : myPackageNames) {
        NodePackage pkg = new NodePackage(new File(new File(dir, "node_modules"), name).getPath());
        if (pkg.isValid()) result.add(NodePackageRef.create(pkg));
      }
    }
    return result;
  }
}
