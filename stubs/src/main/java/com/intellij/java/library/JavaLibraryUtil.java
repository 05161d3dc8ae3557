// Stand-in for the host program: questions about a module's libraries (the jars and folders on its class path).
package com.intellij.java.library;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.roots.OrderEnumerator;

import java.io.File;
import java.io.IOException;
import java.util.zip.ZipFile;

public final class JavaLibraryUtil {
  /** Whether a library of the module holds the class file. */
  public static boolean hasLibraryClass(Module module, String classFqn) {
    String entry = classFqn.replace('.', '/') + ".class";
    for (String root : OrderEnumerator.orderEntries(module).getPathsList().getPathList()) {
      File file = new File(root);
      if (file.isDirectory() ? new File(file, entry).isFile() : hasEntry(file, entry)) return true;
    }
    return false;
  }

  private static boolean hasEntry(File jar, String entry) {
    try (ZipFile zip = new ZipFile(jar)) {
      return zip.getEntry(entry) != null;
    }
    catch (IOException e) {
      return false;
    }
  }
}
