// Stand-in for the host program's JSON reader: reads values from JSON text, one after another.
package org.jetbrains.io;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class JsonReaderEx {
  private final CharSequence myText;
  private int myPos;

  public JsonReaderEx(CharSequence text) {
    myText = text;
  }

  /** The next value: a map, a list, a string, a Double, a Boolean or null. */
  Object nextValue() {
    // Unlike the host's JsonReaderEx, which is a pull reader stepped token by token, this stub
    // reads a whole value tree in one call and gives every number back as a Double.
    char c = peek();
    switch (c) {
      case '{': {
        Map<String, Object> map = new LinkedHashMap<>();
        myPos++;
        if (peek() == '}') { myPos++; return map; }
        do {
          if (peek() != '"') throw error("a name");
          String name = nextString();
          if (peek() != ':') throw error("':'");
          myPos++;
          map.put(name, nextValue());
        }
        while (next(',', '}') == ',');
        return map;
      }
      case '[': {
        List<Object> list = new ArrayList<>();
        myPos++;
        if (peek() == ']') { myPos++; return list; }
        do list.add(nextValue());
        while (next(',', ']') == ',');
        return list;
      }
      case '"':
        return nextString();
      default:
        int start = myPos;
        while (myPos < myText.length() && ",}] \t\r\n".indexOf(myText.charAt(myPos)) < 0) myPos++;
        String word = myText.subSequence(start, myPos).toString();
        switch (word) {
          case "null": return null;
          case "true": return Boolean.TRUE;
          case "false": return Boolean.FALSE;
          default:
            try {
              return Double.valueOf(word);
            }
            catch (NumberFormatException e) {
              myPos = start;
              throw error("a value");
            }
        }
    }
  }

  private String nextString() {
    StringBuilder sb = new StringBuilder();
    myPos++;
    while (myPos < myText.length()) {
      char c = myText.charAt(myPos++);
      if (c == '"') return sb.toString();
      if (c == '\\' && myPos < myText.length()) {
        char e = myText.charAt(myPos++);
        switch (e) {
          case 'n' -> sb.append('\n');
          case 't' -> sb.append('\t');
          case 'r' -> sb.append('\r');
          case 'b' -> sb.append('\b');
          case 'f' -> sb.append('\f');
          case 'u' -> {
            sb.append((char)Integer.parseInt(myText.subSequence(myPos, myPos + 4).toString(), 16));
            myPos += 4;
          }
          default -> sb.append(e);
        }
      }
      else {
        sb.append(c);
      }
    }
    throw error("'\"'");
  }

  private char next(char a, char b) {
    char c = peek();
    if (c != a && c != b) throw error("'" + a + "' or '" + b + "'");
    myPos++;
    return c;
  }

  private char peek() {
    while (myPos < myText.length() && Character.isWhitespace(myText.charAt(myPos))) myPos++;
    if (myPos >= myText.length()) throw error("more input");
    return myText.charAt(myPos);
  }

  private IllegalStateException error(String expected) {
    return new IllegalStateException("Expected " + expected + " at " + myPos);
  }
}
