// Stand-in for the database view: a cluster as a PSI element.
package com.intellij.database.psi;

import com.intellij.database.model.DasCluster;

public class DbClusterImpl extends DbElementImpl<DasCluster, DbElement> {
  public DbClusterImpl(DbElement parent, DasCluster delegate) {
    super(parent, delegate);
  }
}
