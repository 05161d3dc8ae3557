// Stand-in for the database meta-model: turns property values into the text a model file holds and back.
package com.intellij.database.model.properties;

import com.intellij.database.DatabaseFamilyId;
import com.intellij.database.model.DataType;
import com.intellij.database.model.ObjectKind;
import org.jetbrains.dekaf.util.Version;

public final class PropertyConverter {
  public static final Class<String> T_STRING = String.class;
  public static final Class<ObjectKind> T_OBJECT_KIND = ObjectKind.class;

  private PropertyConverter() {
  }

  public static String export(Version version) {
    return version.toString();
  }

  public static Version importVersion(String text) {
    return Version.of(text);
  }

  public static String export(Enum<?> value) {
    return value.name();
  }

  public static DatabaseFamilyId importDatabaseFamilyId(String text) {
    return DatabaseFamilyId.valueOf(text);
  }

  /** The server type named by the text in any letter case, or null for a name that is none. */
  public static MsServerType importMsServerType(String text) {
    for (MsServerType t : MsServerType.values()) if (t.name().equalsIgnoreCase(text)) return t;
    return null;
  }

  public static String export(String value) {
    return value;
  }

  public static String importString(String text) {
    return text;
  }

  public static String export(boolean value) {
    return String.valueOf(value);
  }

  public static boolean importBoolean(String text) {
    return Boolean.parseBoolean(text);
  }

  public static String export(long value) {
    return String.valueOf(value);
  }

  public static long importLong(String text) {
    return Long.parseLong(text);
  }

  /** A time is written as milliseconds since the epoch. */
  public static String export(java.util.Date value) {
    return String.valueOf(value.getTime());
  }

  public static String export(short value) {
    return String.valueOf(value);
  }

  public static short importShort(String text) {
    return Short.parseShort(text);
  }

  /** A data type is written as its specification. */
  public static String export(DataType value) {
    return value.getSpecification();
  }

  /** The type named by the specification; its name is the text before any parenthesis. */
  public static DataType importDataType(String text) {
    int paren = text.indexOf('(');
    return new DataType((paren < 0 ? text : text.substring(0, paren)).trim(), text, false);
  }

  /** A list of strings is written comma-separated, with commas and backslashes in the strings escaped by a backslash. */
  public static String exportListOfString(java.util.List<String> values) {
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < values.size(); i++) {
      if (i > 0) sb.append(',');
      sb.append(values.get(i).replace("\\", "\\\\").replace(",", "\\,"));
    }
    return sb.toString();
  }

  public static java.util.List<String> importListOfString(String text) {
    java.util.List<String> result = new java.util.ArrayList<>();
    if (text.isEmpty()) return result;
    StringBuilder current = new StringBuilder();
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      if (c == '\\' && i + 1 < text.length()) current.append(text.charAt(++i));
      else if (c == ',') { result.add(current.toString()); current.setLength(0); }
      else current.append(c);
    }
    result.add(current.toString());
    return result;
  }
}
