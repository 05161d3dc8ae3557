// Stand-in for the PostgreSQL dialect (product subsystem): all PostgreSQL keywords and tokens.
package com.intellij.sql.dialects.postgres;

public interface PostgresTokens extends PostgresReservedKeywords, PostgresOptionalKeywords, PgTypes {
}
