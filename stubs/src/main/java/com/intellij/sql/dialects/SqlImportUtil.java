// Stand-in for the SQL dialects (product subsystem): builds the import patterns of data sources.
package com.intellij.sql.dialects;

import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.ObjectName;
import com.intellij.database.model.RawConnectionConfig;
import com.intellij.database.psi.DbDataSource;

import java.util.List;

public final class SqlImportUtil {
  public static final ObjectKind DATA_SOURCE = ObjectKind.DATA_SOURCE;

  public static RawConnectionConfig getConnectionConfig(DbDataSource dataSource) {
    return null;
  }

  public static ObjectName[] getRealDsNames(DbDataSource dataSource) {
    return null;
  }

  public static TreePatternNode.Group[] createDataSources(ObjectName[] dsNames, TreePatternNode.Group... children) {
    return new TreePatternNode.Group[]{new TreePatternNode.Group(null, DATA_SOURCE, children)};
  }

  public static TreePatternNode.Group createNodeIfNotNull(ObjectName name, ObjectKind kind) {
    return name == null ? null : new TreePatternNode.Group(name, kind);
  }

  public static TreePatternNode.Group[] optAr(TreePatternNode.Group group) {
    return group == null ? new TreePatternNode.Group[0] : new TreePatternNode.Group[]{group};
  }

  public static TreePatternNode.Group createPositiveDatabase(boolean any, ObjectName name, TreePatternNode.Group... children) {
    return new TreePatternNode.Group(name, ObjectKind.DATABASE, children);
  }

  public static TreePattern addObjectsByPath(TreePattern pattern, ObjectName[] dsNames, List<ObjectName> names, boolean all,
                                             ObjectKind root, ObjectKind... kinds) {
    return pattern;
  }
}
