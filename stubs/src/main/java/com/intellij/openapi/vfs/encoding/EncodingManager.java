// Stand-in for the host's per-file encoding settings: every file uses the default charset.
package com.intellij.openapi.vfs.encoding;

import com.intellij.openapi.vfs.VirtualFile;

import java.nio.charset.Charset;

public class EncodingManager {
  private static final EncodingManager INSTANCE = new EncodingManager();

  public static EncodingManager getInstance() {
    return INSTANCE;
  }

  public Charset getEncoding(VirtualFile file, boolean useParentDefaults) {
    return Charset.defaultCharset();
  }
}
