// Stand-in for the data extractors (export subsystem): cell values as text.
package com.intellij.database.extractors;

import com.intellij.database.Dbms;
import com.intellij.database.datagrid.DataConsumer;

public class ObjectFormatter {
  public enum Mode { DISPLAY, SQL_SCRIPT }

  /** An image cell: its bytes. */
  public static class ImageInfo {
    public final byte[] bytes;

    public ImageInfo(byte[] bytes) {
      this.bytes = bytes;
    }

    public ImageInfo stripBytes() {
      return new ImageInfo(null);
    }
  }

  /** A text cell read as bytes. */
  public static class TextInfo {
    public final byte[] bytes;

    public TextInfo(byte[] bytes) {
      this.bytes = bytes;
    }
  }

  public Object objectToObject(Object o, DataConsumer.Column column, Dbms dbms) {
    return o;
  }

  public String objectToString(Object o, DataConsumer.Column column, Dbms dbms, Mode mode) {
    return o == null ? null : String.valueOf(o);
  }
}
