// Stand-in for the host program: writes a file through a copy beside it, so the file is replaced only when the writing is closed without abort.
package com.intellij.util.io;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class SafeFileOutputStream extends FilterOutputStream {
  private final File myTarget;
  private final File myTemp;
  private boolean myAborted;
  private boolean myClosed;

  public SafeFileOutputStream(File target) throws IOException {
    this(target, new File(target.getPath() + ".tmp"));
  }

  private SafeFileOutputStream(File target, File temp) throws IOException {
    super(new FileOutputStream(temp));
    myTarget = target;
    myTemp = temp;
  }

  @Override
  public void write(byte[] b, int off, int len) throws IOException {
    out.write(b, off, len);
  }

  public void abort() {
    myAborted = true;
  }

  @Override
  public void close() throws IOException {
    if (myClosed) return;
    myClosed = true;
    super.close();
    if (myAborted) Files.deleteIfExists(myTemp.toPath());
    else Files.move(myTemp.toPath(), myTarget.toPath(), StandardCopyOption.REPLACE_EXISTING);
  }
}
