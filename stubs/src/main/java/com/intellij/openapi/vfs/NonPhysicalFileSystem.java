// Stand-in for the host program: marks a file system whose files are not on disk.
package com.intellij.openapi.vfs;

public interface NonPhysicalFileSystem {
}
