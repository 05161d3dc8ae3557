// Stand-in for the database import's drop targets: files or tables dropped on a database element; nothing is imported here.
package com.intellij.database.dbimport;

import com.intellij.database.psi.DbDataSource;
import com.intellij.ide.dnd.DnDTarget;

public class DbElementDnDTarget implements DnDTarget {
  public static class DataSourceDnDTarget extends DbElementDnDTarget {
    public DataSourceDnDTarget(DbDataSource dataSource) {
    }
  }
}
