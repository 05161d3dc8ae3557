/*
 * Exposes a text file as a java.sql.Clob that can only be read. Every read method decodes the
 * whole file with the charset fixed at construction and answers from that string. Searching and
 * writing methods throw SQLFeatureNotSupportedException, and free has nothing to release because
 * no stream stays open between calls.
 */
package com.intellij.database.remote.jdbc.impl;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.Writer;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.sql.Clob;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A read-only Clob whose content is a text file in the given charset (the default one when null).
 */
public class FileClob implements Clob {
  private final File myFile;
  private final Charset myCharset;

  public FileClob(@NotNull File file, @Nullable String charset) {
    myFile = file;
    // Charset.forName throws an unchecked exception for an unknown or illegal name, so a bad
    // charset fails when the object is built rather than on the first read.
    myCharset = charset == null ? Charset.defaultCharset() : Charset.forName(charset);
  }

  /**
   * Reads and decodes the whole file on each call, so every read sees the file's current content;
   * an IOException is rethrown as its cause inside an SQLException.
   */
  private String text() throws SQLException {
    try {
      return new String(Files.readAllBytes(myFile.toPath()), myCharset);
    }
    catch (IOException e) {
      throw new SQLException(e);
    }
  }

  @Override
  public long length() throws SQLException {
    // Counts UTF-16 chars of the decoded text, not bytes of the file.
    return text().length();
  }

  @Override
  public String getSubString(long pos, int length) throws SQLException {
    String text = text();
    // pos is 1-based as in JDBC, and both ends are clamped to the text: for "hello", pos 2 and
    // length 3 give start 1, end 4 and "ell", while pos 10 gives "".
    int start = (int)Math.min(pos - 1, text.length());
    return text.substring(start, Math.min(text.length(), start + length));
  }

  @Override
  public Reader getCharacterStream() throws SQLException {
    return new StringReader(text());
  }

  @Override
  public Reader getCharacterStream(long pos, long length) throws SQLException {
    return new StringReader(getSubString(pos, (int)length));
  }

  @Override
  public InputStream getAsciiStream() throws SQLException {
    // String.getBytes turns characters outside US-ASCII into '?' instead of failing.
    return new java.io.ByteArrayInputStream(text().getBytes(java.nio.charset.StandardCharsets.US_ASCII));
  }

  @Override
  public long position(String searchstr, long start) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public long position(Clob searchstr, long start) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public int setString(long pos, String str) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public int setString(long pos, String str, int offset, int len) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public OutputStream setAsciiStream(long pos) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public Writer setCharacterStream(long pos) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public void truncate(long len) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public void free() {
  }
}
