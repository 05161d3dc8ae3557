// Stand-in for the SQL dialects (product subsystem): loads dialect data and builds reserved entities (the data files are not here: loads give nothing).
package com.intellij.sql.dialects;

import com.intellij.database.model.DasNamespace;
import com.intellij.database.model.DasObject;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.ObjectName;
import com.intellij.database.model.RawConnectionConfig;
import com.intellij.openapi.diagnostic.Logger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class SqlDialectImplUtil {
  public static final Logger LOG = Logger.getInstance(SqlDialectImplUtil.class);

  public static Set<String> loadSystemVars(SqlLanguageDialect dialect) {
    return new HashSet<>();
  }

  public static Set<String> loadTokens(SqlLanguageDialect dialect, String fileName) {
    return new HashSet<>();
  }

  public static List<ReservedEntity> loadObjects(SqlLanguageDialect dialect, String fileName) {
    return new ArrayList<>();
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
