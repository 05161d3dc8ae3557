// Stand-in for the MySQL dialect (product subsystem): reserved keywords.
package com.intellij.sql.dialects.mysql;

import com.intellij.psi.tree.TokenSet;
import com.intellij.sql.psi.SqlCompositeElementType;
import com.intellij.sql.psi.SqlReferenceElementType;
import com.intellij.sql.psi.impl.SqlKeywordTokenType;
import com.intellij.sql.psi.impl.SqlTokenType;

public interface MysqlReservedKeywords {
  SqlKeywordTokenType MYSQL_BINARY = new SqlKeywordTokenType("BINARY");
  SqlKeywordTokenType MYSQL_CHARACTER = new SqlKeywordTokenType("CHARACTER");
  SqlKeywordTokenType MYSQL_DATABASES = new SqlKeywordTokenType("DATABASES");
  SqlKeywordTokenType MYSQL_DIV = new SqlKeywordTokenType("DIV");
  SqlKeywordTokenType MYSQL_INDEX = new SqlKeywordTokenType("INDEX");
  SqlKeywordTokenType MYSQL_MOD = new SqlKeywordTokenType("MOD");
  SqlKeywordTokenType MYSQL_PROCEDURE = new SqlKeywordTokenType("PROCEDURE");
  SqlKeywordTokenType MYSQL_REGEXP = new SqlKeywordTokenType("REGEXP");
  SqlKeywordTokenType MYSQL_REPEAT = new SqlKeywordTokenType("REPEAT");
  SqlKeywordTokenType MYSQL_RLIKE = new SqlKeywordTokenType("RLIKE");
  SqlKeywordTokenType MYSQL_TABLE = new SqlKeywordTokenType("TABLE");
  SqlKeywordTokenType MYSQL_WHILE = new SqlKeywordTokenType("WHILE");
  SqlKeywordTokenType MYSQL_XOR = new SqlKeywordTokenType("XOR");
}
