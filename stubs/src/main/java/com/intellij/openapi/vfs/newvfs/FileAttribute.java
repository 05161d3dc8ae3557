// Stand-in for the host's named per-file attribute storage; files without persistent storage have none.
package com.intellij.openapi.vfs.newvfs;

import com.intellij.openapi.vfs.VirtualFile;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class FileAttribute {
  private final String myId;

  public FileAttribute(String id) {
    myId = id;
  }

  public DataInputStream readAttribute(VirtualFile file) throws IOException {
    return null;
  }

  public DataOutputStream writeAttribute(VirtualFile file) {
    throw new UnsupportedOperationException("no attribute storage for " + myId);
  }
}
