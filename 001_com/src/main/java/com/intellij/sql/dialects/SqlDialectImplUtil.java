package com.intellij.sql.dialects;

import com.intellij.database.model.DasNamespace;
import com.intellij.database.model.DasObject;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.ObjectName;
import com.intellij.database.model.RawConnectionConfig;
import com.intellij.openapi.diagnostic.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Loads a dialect's data files and builds its reserved entities. A data file lies beside the dialect's
 * class and holds one entry a line; blank lines and lines starting with # are passed over.
 */
public final class SqlDialectImplUtil {
  public static final Logger LOG = Logger.getInstance(SqlDialectImplUtil.class);

  /** The entries of the dialect's data file, in file order; none when the dialect has no such file. */
  public static List<String> loadLines(SqlLanguageDialect dialect, String fileName) {
    List<String> result = new ArrayList<>();
    try (InputStream in = dialect.getClass().getResourceAsStream(fileName)) {
      if (in == null) return result;
      BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
      for (String line; (line = reader.readLine()) != null; ) {
        line = line.trim();
        if (!line.isEmpty() && !line.startsWith("#")) result.add(line);
      }
    }
    catch (IOException e) {
      throw new UncheckedIOException("Cannot read " + fileName + " of " + dialect.getID(), e);
    }
    return result;
  }

  /** The names of the dialect's system variables (system_vars.txt). */
  public static Set<String> loadSystemVars(SqlLanguageDialect dialect) {
    return loadTokens(dialect, "system_vars.txt");
  }

  public static Set<String> loadTokens(SqlLanguageDialect dialect, String fileName) {
    return new LinkedHashSet<>(loadLines(dialect, fileName));
  }

  /** Built-in objects, a line each: the object kind as a script spells it ("table", "mat view"), then the name. */
  public static List<ReservedEntity> loadObjects(SqlLanguageDialect dialect, String fileName) {
    List<ReservedEntity> result = new ArrayList<>();
    for (String line : loadLines(dialect, fileName)) {
      int space = line.lastIndexOf(' ');
      ObjectKind kind = ObjectKind.valueOf(line.substring(0, space).trim().toUpperCase(Locale.ROOT).replace(' ', '_'));
      result.add(new ReservedEntity(line.substring(space + 1), kind));
    }
    return result;
  }

  public static Map<String, DasObject> buildEntities(ObjectKind kind, String... names) {
    Map<String, DasObject> result = new LinkedHashMap<>();
    for (String name : names) result.put(name, new ReservedEntity(name, kind));
    return result;
  }

  public static TreePattern createObjectPattern(ObjectName[] dsNames, DasNamespace namespace, TreePatternNode.Group... children) {
    return new TreePattern(new TreePatternNode.Group(ObjectName.quoted(namespace.getName()), namespace.getKind(), children));
  }

  public static String getDatabaseName(RawConnectionConfig config) {
    return null;
  }

  public static String getUserName(RawConnectionConfig config) {
    return null;
  }
}
