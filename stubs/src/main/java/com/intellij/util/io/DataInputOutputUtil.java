// Stand-in for the host's compact int encoding in data streams (plain ints here).
package com.intellij.util.io;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public final class DataInputOutputUtil {
  private DataInputOutputUtil() {
  }

  public static int readINT(DataInput in) throws IOException {
    return in.readInt();
  }

  public static void writeINT(DataOutput out, int value) throws IOException {
    out.writeInt(value);
  }
}
