// Stand-in for the JPA model: the database types a framework supports.
package com.intellij.jpa.jpb.model.core.model.dbtype;

import java.util.Set;

public final class DbType {
  public static final Set<DbType> RELATIONAL_DB_TYPES = Set.of();
}
