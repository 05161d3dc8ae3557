package com.intellij.database.dialects.postgres;

import com.intellij.database.Dbms;
import com.intellij.database.dialects.DatabaseDialects;

/**
 * The PostgreSQL domains, with the server's limits: numeric precision and scale up to 1000,
 * character lengths up to 10485760.
 */
public class PostgresDomains extends PostgresBaseDomains {
  public PostgresDomains() {
    super(DatabaseDialects.findByDbms(Dbms.POSTGRES), 1000, 1000, 10485760, 10485760);
  }
}
