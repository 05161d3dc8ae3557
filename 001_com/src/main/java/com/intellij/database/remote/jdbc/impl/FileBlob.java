/*
 * Lets a file be bound as a Blob parameter. Length and reads go to the file at each call, so its
 * current content is what the driver gets. Every writing or searching method throws
 * SQLFeatureNotSupportedException.
 */
package com.intellij.database.remote.jdbc.impl;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.sql.Blob;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;

import org.jetbrains.annotations.NotNull;

/**
 * A read-only Blob whose content is a file, read when the driver asks for it.
 */
public class FileBlob implements Blob {
  private final File myFile;

  public FileBlob(@NotNull File file) {
    myFile = file;
  }

  @Override
  public long length() {
    return myFile.length();
  }

  @Override
  public byte[] getBytes(long pos, int length) throws SQLException {
    // Each call opens the file read-only, and the try closes it before returning.
    try (RandomAccessFile file = new RandomAccessFile(myFile, "r")) {
      file.seek(pos - 1);
      // Blob positions start at 1, hence the seek to pos - 1, and the count is cut to what the
      // file holds from there: a 10-byte file with pos 8 and length 5 gives 3 bytes, and a pos
      // past the end gives an empty array.
      byte[] bytes = new byte[(int)Math.max(0, Math.min(length, file.length() - pos + 1))];
      file.readFully(bytes);
      return bytes;
    }
    catch (IOException e) {
      throw new SQLException(e);
    }
  }

  @Override
  public InputStream getBinaryStream() throws SQLException {
    try {
      // The caller owns the returned stream and must close it.
      return new FileInputStream(myFile);
    }
    catch (IOException e) {
      throw new SQLException(e);
    }
  }

  @Override
  public InputStream getBinaryStream(long pos, long length) throws SQLException {
    // The whole range is read into memory through getBytes, with the long length cast to int.
    return new java.io.ByteArrayInputStream(getBytes(pos, (int)length));
  }

  @Override
  public long position(byte[] pattern, long start) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public long position(Blob pattern, long start) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public int setBytes(long pos, byte[] bytes) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public int setBytes(long pos, byte[] bytes, int offset, int len) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public OutputStream setBinaryStream(long pos) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public void truncate(long len) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  /**
   * Nothing is held open between calls, so there is nothing to release.
   */
  @Override
  public void free() {
  }
}
