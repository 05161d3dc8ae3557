// Stand-in for the SQL PSI (product subsystem): keywords common to the dialects.
package com.intellij.sql.psi;

import com.intellij.psi.tree.TokenSet;
import com.intellij.sql.psi.SqlCompositeElementType;
import com.intellij.sql.psi.SqlReferenceElementType;
import com.intellij.sql.psi.impl.SqlKeywordTokenType;
import com.intellij.sql.psi.impl.SqlTokenType;

public interface SqlCommonKeywords {
  SqlKeywordTokenType SQL_ALTER = new SqlKeywordTokenType("ALTER");
  SqlKeywordTokenType SQL_AND = new SqlKeywordTokenType("AND");
  SqlKeywordTokenType SQL_AS = new SqlKeywordTokenType("AS");
  SqlKeywordTokenType SQL_BEGIN = new SqlKeywordTokenType("BEGIN");
  SqlKeywordTokenType SQL_CASE = new SqlKeywordTokenType("CASE");
  SqlKeywordTokenType SQL_COLLATE = new SqlKeywordTokenType("COLLATE");
  SqlKeywordTokenType SQL_COMMIT = new SqlKeywordTokenType("COMMIT");
  SqlKeywordTokenType SQL_CONSTRAINT = new SqlKeywordTokenType("CONSTRAINT");
  SqlKeywordTokenType SQL_CREATE = new SqlKeywordTokenType("CREATE");
  SqlKeywordTokenType SQL_DELETE = new SqlKeywordTokenType("DELETE");
  SqlKeywordTokenType SQL_ELSE = new SqlKeywordTokenType("ELSE");
  SqlKeywordTokenType SQL_END = new SqlKeywordTokenType("END");
  SqlKeywordTokenType SQL_FROM = new SqlKeywordTokenType("FROM");
  SqlKeywordTokenType SQL_IF = new SqlKeywordTokenType("IF");
  SqlKeywordTokenType SQL_IN = new SqlKeywordTokenType("IN");
  SqlKeywordTokenType SQL_INSERT = new SqlKeywordTokenType("INSERT");
  SqlKeywordTokenType SQL_INTO = new SqlKeywordTokenType("INTO");
  SqlKeywordTokenType SQL_IS = new SqlKeywordTokenType("IS");
  SqlKeywordTokenType SQL_JOIN = new SqlKeywordTokenType("JOIN");
  SqlKeywordTokenType SQL_LIKE = new SqlKeywordTokenType("LIKE");
  SqlKeywordTokenType SQL_LOOP = new SqlKeywordTokenType("LOOP");
  SqlKeywordTokenType SQL_NOT = new SqlKeywordTokenType("NOT");
  SqlKeywordTokenType SQL_OIDS = new SqlKeywordTokenType("OIDS");
  SqlKeywordTokenType SQL_ON = new SqlKeywordTokenType("ON");
  SqlKeywordTokenType SQL_OR = new SqlKeywordTokenType("OR");
  SqlKeywordTokenType SQL_PRESERVE = new SqlKeywordTokenType("PRESERVE");
  SqlKeywordTokenType SQL_REPEAT = new SqlKeywordTokenType("REPEAT");
  SqlKeywordTokenType SQL_ROWS = new SqlKeywordTokenType("ROWS");
  SqlKeywordTokenType SQL_SET = new SqlKeywordTokenType("SET");
  SqlKeywordTokenType SQL_TABLESPACE = new SqlKeywordTokenType("TABLESPACE");
  SqlKeywordTokenType SQL_THEN = new SqlKeywordTokenType("THEN");
  SqlKeywordTokenType SQL_UNTIL = new SqlKeywordTokenType("UNTIL");
  SqlKeywordTokenType SQL_UPDATE = new SqlKeywordTokenType("UPDATE");
  SqlKeywordTokenType SQL_VALUES = new SqlKeywordTokenType("VALUES");
  SqlKeywordTokenType SQL_WHEN = new SqlKeywordTokenType("WHEN");
  SqlKeywordTokenType SQL_WITH = new SqlKeywordTokenType("WITH");
  SqlKeywordTokenType SQL_WITHOUT = new SqlKeywordTokenType("WITHOUT");
}
