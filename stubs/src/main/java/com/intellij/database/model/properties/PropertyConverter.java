// Stand-in for the database meta-model: turns property values into the text a model file holds and back.
package com.intellij.database.model.properties;

import com.intellij.database.DatabaseFamilyId;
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
}
