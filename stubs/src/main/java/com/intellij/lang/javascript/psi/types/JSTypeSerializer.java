// Stand-in for the JavaScript plug-in: writes types into text for the index and reads them back.
package com.intellij.lang.javascript.psi.types;

import java.text.CharacterIterator;

public final class JSTypeSerializer {
  /** Writes the string as its length, ":" and its characters. */
  public static void writeString(String s, StringBuilder out) {
    out.append(s.length()).append(':').append(s);
  }

  /** Reads a string written by writeString at the iterator's place, leaving the iterator after it. */
  public static String readString(CharacterIterator in) {
    int length = 0;
    for (char c = in.current(); c != ':'; c = in.next()) length = length * 10 + (c - '0');
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < length; i++) sb.append(in.next());
    in.next();
    return sb.toString();
  }

  /** Writes a type as its code text. */
  public static final JSTypeSerializer TYPE_SERIALIZER = new JSTypeSerializer();

  public void write(com.intellij.lang.javascript.psi.JSType type, StringBuilder out) {
    writeString(type.getTypeText(com.intellij.lang.javascript.psi.JSType.TypeTextFormat.CODE), out);
  }
}
