// Stand-in for the PostgreSQL dialect (product subsystem): what PostgreSQL-like dialects share.
package com.intellij.sql.dialects.postgres;

import com.intellij.sql.dialects.SqlLanguageDialectEx;

public abstract class PostgresDialectBase extends SqlLanguageDialectEx {
  protected PostgresDialectBase(String id) {
    super(id);
  }
}
