/*
 * Carries large values to the client as serializable snapshots. The factory methods read a string,
 * bytes, Clob, Blob, stream or reader up to maxLength and keep the full length beside the content,
 * so isTruncated can tell that more exists. The file variants point at a whole file instead.
 */
package com.intellij.database.remote.jdbc;

import java.io.File;
import java.io.InputStream;
import java.io.Reader;
import java.io.Serializable;
import java.sql.Blob;
import java.sql.Clob;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A large value sent to the client: its full length and at most maxLength of its content, or a
 * file whose content is bound to a statement.
 */
public abstract class LobInfo implements Serializable {
  public final long length;

  protected LobInfo(long length) {
    this.length = length;
  }

  public abstract boolean isTruncated();

  public static class ClobInfo extends LobInfo {
    public final String data;

    public ClobInfo(long length, String data) {
      super(length);
      this.data = data;
    }

    @Override
    public boolean isTruncated() {
      // A null data counts as truncated; e.g. length 10 with data "abc" gives true.
      return data == null || data.length() < length;
    }
  }

  public static class BlobInfo extends LobInfo {
    public final byte[] data;

    public BlobInfo(long length, byte[] data) {
      super(length);
      this.data = data;
    }

    @Override
    public boolean isTruncated() {
      return data == null || data.length < length;
    }
  }

  public static class FileBlobInfo extends LobInfo {
    public final File file;

    public FileBlobInfo(@NotNull File file) {
      super(file.length());
      this.file = file;
    }

    @Override
    public boolean isTruncated() {
      return false;
    }
  }

  public static class FileClobInfo extends FileBlobInfo {
    public final String charset;

    public FileClobInfo(@NotNull File file, @Nullable String charset) {
      super(file);
      this.charset = charset;
    }
  }

  /** A negative maxLength keeps the whole value. */
  public static ClobInfo fromString(@NotNull String s, int maxLength) {
    // E.g. a 10-character string with maxLength 4 keeps its first 4 characters and length 10, so
    // isTruncated is true.
    return new ClobInfo(s.length(), maxLength < 0 || s.length() <= maxLength ? s : s.substring(0, maxLength));
  }

  public static BlobInfo fromByteArray(@NotNull byte[] bytes, int maxLength) {
    return new BlobInfo(bytes.length, maxLength < 0 || bytes.length <= maxLength ? bytes : java.util.Arrays.copyOf(bytes, maxLength));
  }

  public static ClobInfo fromClob(@NotNull Clob clob, int maxLength) throws Exception {
    long length = clob.length();
    // JDBC positions start at 1, so reading from 1 takes the value's head.
    return new ClobInfo(length, clob.getSubString(1, (int)(maxLength < 0 ? length : Math.min(length, maxLength))));
  }

  public static BlobInfo fromBlob(@NotNull Blob blob, int maxLength) throws Exception {
    long length = blob.length();
    return new BlobInfo(length, blob.getBytes(1, (int)(maxLength < 0 ? length : Math.min(length, maxLength))));
  }

  /** Streams are read up to maxLength, so their length is what was read. */
  public static BlobInfo fromInputStream(@NotNull InputStream stream, int maxLength) throws Exception {
    // The try closes the caller's stream once it is read.
    try (InputStream in = stream) {
      byte[] bytes = maxLength < 0 ? in.readAllBytes() : in.readNBytes(maxLength);
      // One byte past the kept bytes is probed, and any byte found makes the length one over the
      // data, so isTruncated reports true without the rest being read; e.g. maxLength 4 on a
      // 10-byte stream gives 4 bytes and length 5.
      return new BlobInfo(bytes.length + (in.read() == -1 ? 0 : 1), bytes);
    }
  }

  public static ClobInfo fromReader(@NotNull Reader reader, int maxLength) throws Exception {
    try (Reader in = reader) {
      StringBuilder sb = new StringBuilder();
      char[] buf = new char[8192];
      int n;
      // Each read asks for at most the characters still allowed, so the text never passes
      // maxLength; e.g. maxLength 10000 reads 8192, then 1808, then stops.
      while ((maxLength < 0 || sb.length() < maxLength) &&
             (n = in.read(buf, 0, maxLength < 0 ? buf.length : Math.min(buf.length, maxLength - sb.length()))) != -1) {
        sb.append(buf, 0, n);
      }
      return new ClobInfo(sb.length() + (in.read() == -1 ? 0 : 1), sb.toString());
    }
  }
}
