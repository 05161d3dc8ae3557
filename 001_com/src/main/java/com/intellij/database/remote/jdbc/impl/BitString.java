package com.intellij.database.remote.jdbc.impl;

import java.io.Serializable;

import org.jetbrains.annotations.NotNull;

/**
 * A BIT(n) value: its bits, most significant first, as a string of '0' and '1'.
 */
public class BitString implements Serializable {
  private final String myBits;

  private BitString(@NotNull String bits) {
    myBits = bits;
  }

  public static BitString of(@NotNull byte[] bytes) {
    return of(bytes, bytes.length * 8L);
  }

  /**
   * The last length bits of the bytes, read big-endian.
   */
  public static BitString of(@NotNull byte[] bytes, long length) {
    StringBuilder sb = new StringBuilder();
    for (long i = bytes.length * 8L - length; i < bytes.length * 8L; i++) {
      sb.append(i >= 0 && (bytes[(int)(i / 8)] & (0x80 >> (i % 8))) != 0 ? '1' : '0');
    }
    return new BitString(sb.toString());
  }

  /** The bits packed big-endian into bytes, the last byte holding the last bit. */
  public byte @NotNull [] getBytes() {
    int n = myBits.length();
    byte[] bytes = new byte[(n + 7) / 8];
    for (int i = 0; i < n; i++) {
      if (myBits.charAt(n - 1 - i) == '1') bytes[bytes.length - 1 - i / 8] |= (byte)(1 << (i % 8));
    }
    return bytes;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof BitString && myBits.equals(((BitString)o).myBits);
  }

  @Override
  public int hashCode() {
    return myBits.hashCode();
  }

  @Override
  public String toString() {
    return myBits;
  }
}
