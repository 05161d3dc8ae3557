// Stand-in for the database meta-model: a Redshift table column with its compression encoding and distribution key mark.
package com.intellij.database.dialects.redshift.model;

import com.intellij.database.model.postgresbase.PostgresBaseTableColumn;

public interface RsTableColumn extends PostgresBaseTableColumn {
  default String getEncoding() {
    return null;
  }

  default boolean isDistKey() {
    return false;
  }
}
