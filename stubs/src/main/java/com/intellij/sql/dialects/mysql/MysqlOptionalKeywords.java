// Stand-in for the MySQL dialect (product subsystem): non-reserved keywords.
package com.intellij.sql.dialects.mysql;

import com.intellij.psi.tree.TokenSet;
import com.intellij.sql.psi.SqlCompositeElementType;
import com.intellij.sql.psi.SqlReferenceElementType;
import com.intellij.sql.psi.impl.SqlKeywordTokenType;
import com.intellij.sql.psi.impl.SqlTokenType;

public interface MysqlOptionalKeywords {
  SqlKeywordTokenType MYSQL_SOUNDS = new SqlKeywordTokenType("SOUNDS");
}
