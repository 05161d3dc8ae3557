// Stand-in for the JavaScript plug-in: JavaScript string literal helpers.
package com.intellij.lang.javascript;

public final class JSStringUtil {
  /** The text without its quotes ('...', "..." or `...`), backslash escapes undone. */
  public static String unquoteAndUnescapeString(String text) {
    if (text.length() >= 2 && "'\"`".indexOf(text.charAt(0)) >= 0 && text.charAt(text.length() - 1) == text.charAt(0)) {
      text = text.substring(1, text.length() - 1);
    }
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      if (c == '\\' && i + 1 < text.length()) {
        char n = text.charAt(++i);
        sb.append(switch (n) {
          case 'n' -> '\n';
          case 't' -> '\t';
          case 'r' -> '\r';
          case 'b' -> '\b';
          case 'f' -> '\f';
          case '0' -> '\0';
          default -> n;
        });
      }
      else {
        sb.append(c);
      }
    }
    return sb.toString();
  }

  public static String unquoteAndUnescapeStringLiteralValue(String text) {
    return unquoteAndUnescapeString(text);
  }

  /** Appends the text escaped for a literal in the given quote: the quote, control characters and, if asked, backslashes, non-ASCII characters and slashes. */
  public static void escapeSimpleStringChars(String text, char quote, boolean escapeBackslash, boolean escapeNonAscii,
                                             boolean escapeSlash, StringBuilder out) {
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      switch (c) {
        case '\n' -> out.append("\\n");
        case '\r' -> out.append("\\r");
        case '\t' -> out.append("\\t");
        case '\b' -> out.append("\\b");
        case '\f' -> out.append("\\f");
        default -> {
          if (c == quote || c == '\\' && escapeBackslash || c == '/' && escapeSlash) out.append('\\').append(c);
          else if (c > 127 && escapeNonAscii || c < 32) out.append(String.format("\\u%04x", (int)c));
          else out.append(c);
        }
      }
    }
  }
}
