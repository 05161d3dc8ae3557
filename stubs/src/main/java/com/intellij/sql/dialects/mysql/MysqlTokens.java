// Stand-in for the MySQL dialect (product subsystem): all MySQL keywords and tokens.
package com.intellij.sql.dialects.mysql;

public interface MysqlTokens extends MysqlReservedKeywords, MysqlOptionalKeywords, MysqlTypes {
}
