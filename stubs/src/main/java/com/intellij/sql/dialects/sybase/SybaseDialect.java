// Stand-in for the Sybase dialect (product subsystem): its context-pattern helper.
package com.intellij.sql.dialects.sybase;

import com.intellij.database.dialects.DatabaseDialectEx;
import com.intellij.database.psi.DbDataSource;
import com.intellij.database.util.SearchPath;
import com.intellij.sql.dialects.SqlImportUtil;
import com.intellij.sql.dialects.TreePattern;
import com.intellij.sql.dialects.TreePatternNode;

public class SybaseDialect {
  public static TreePattern forcedContextExpandedToSchemas(DbDataSource dataSource, DatabaseDialectEx dialect, SearchPath searchPath,
                                                           TreePatternNode.Group[] schemas, TreePatternNode.Group[] databases) {
    return new TreePattern(SqlImportUtil.createDataSources(null, databases));
  }
}
