package com.intellij.database.util;

import com.intellij.database.Dbms;

/**
 * A cell value that says itself what is bound to a statement parameter for a database.
 */
public interface JdbcInjectable {
  Object injection(Dbms dbms);
}
