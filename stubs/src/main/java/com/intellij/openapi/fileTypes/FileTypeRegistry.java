// Stand-in for the host program: the file types registered by the plug-in descriptors (`fileType` extensions).
package com.intellij.openapi.fileTypes;

import com.intellij.ide.plugins.PluginRegistry;

public class FileTypeRegistry {
  private static final FileTypeRegistry ourInstance = new FileTypeRegistry();

  public static FileTypeRegistry getInstance() {
    return ourInstance;
  }

  public FileType[] getRegisteredFileTypes() {
    return PluginRegistry.getInstance().getExtensions("com.intellij.fileType").toArray(new FileType[0]);
  }

  /** The registered or the host's own type whose extension the name has; null when none has it. */
  public FileType getFileTypeByFileName(String fileName) {
    String extension = fileName.substring(fileName.lastIndexOf('.') + 1);
    for (FileType type : getRegisteredFileTypes()) {
      if (extension.equalsIgnoreCase(type.getDefaultExtension())) return type;
    }
    return extension.equalsIgnoreCase(StdFileTypes.JAVA.getDefaultExtension()) ? StdFileTypes.JAVA : null;
  }

  public FileType getFileTypeByFile(com.intellij.openapi.vfs.VirtualFile file) {
    return getFileTypeByFileName(file.getName());
  }
}
