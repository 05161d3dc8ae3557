// Stand-in for the JavaScript plug-in: reads JavaScript number literals (the parser is not part of this build).
package com.intellij.lang.javascript;

import java.math.BigInteger;

public final class JSNumberParser {
  private JSNumberParser() {
  }

  /** Decimal, hex (0x), octal (0o) and binary (0b) literals, with "_" separators; null if not a number. */
  public static Double tryParseNumericValue(String text, boolean allowSeparators) {
    String s = allowSeparators ? text.replace("_", "") : text;
    try {
      String lower = s.toLowerCase();
      if (lower.startsWith("0x")) return (double)Long.parseLong(s.substring(2), 16);
      if (lower.startsWith("0o")) return (double)Long.parseLong(s.substring(2), 8);
      if (lower.startsWith("0b")) return (double)Long.parseLong(s.substring(2), 2);
      return Double.parseDouble(s);
    }
    catch (NumberFormatException e) {
      return null;
    }
  }

  /** A bigint literal without its "n"; null if not one. */
  public static BigInteger tryParseBigInt(String text) {
    String s = text.endsWith("n") ? text.substring(0, text.length() - 1) : text;
    try {
      return new BigInteger(s.replace("_", ""));
    }
    catch (NumberFormatException e) {
      return null;
    }
  }
}
