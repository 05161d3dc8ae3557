// Stand-in for the host's charset guesser: BOM check and a 7-bit/UTF-8 scan of the bytes.
package com.intellij.openapi.vfs;

import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class CharsetToolkit {
  public enum GuessedEncoding { SEVEN_BIT, VALID_UTF8, INVALID_UTF8, BINARY }

  private final byte[] myBytes;

  /**
   * This stub ignores the default charset and the enforce8Bit flag, which the IntelliJ class keeps
   * and uses in its guessing.
   */
  public CharsetToolkit(byte[] bytes, Charset defaultCharset, boolean enforce8Bit) {
    myBytes = bytes;
  }

  public Charset guessFromBOM() {
    if (myBytes.length >= 3 && (myBytes[0] & 0xFF) == 0xEF && (myBytes[1] & 0xFF) == 0xBB && (myBytes[2] & 0xFF) == 0xBF) return StandardCharsets.UTF_8;
    if (myBytes.length >= 2 && (myBytes[0] & 0xFF) == 0xFE && (myBytes[1] & 0xFF) == 0xFF) return StandardCharsets.UTF_16BE;
    if (myBytes.length >= 2 && (myBytes[0] & 0xFF) == 0xFF && (myBytes[1] & 0xFF) == 0xFE) return StandardCharsets.UTF_16LE;
    return null;
  }

  public GuessedEncoding guessFromContent(int length) {
    boolean sevenBit = true;
    for (int i = 0; i < length; i++) {
      if (myBytes[i] == 0) return GuessedEncoding.BINARY;
      if (myBytes[i] < 0) sevenBit = false;
    }
    if (sevenBit) return GuessedEncoding.SEVEN_BIT;
    try {
      StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(myBytes, 0, length));
      return GuessedEncoding.VALID_UTF8;
    }
    catch (CharacterCodingException e) {
      return GuessedEncoding.INVALID_UTF8;
    }
  }
}
