// Stand-in for the SQL-92 dialect (product subsystem): reserved keywords.
package com.intellij.sql.dialects.sql92;

import com.intellij.psi.tree.TokenSet;
import com.intellij.sql.psi.SqlCompositeElementType;
import com.intellij.sql.psi.SqlReferenceElementType;
import com.intellij.sql.psi.impl.SqlKeywordTokenType;
import com.intellij.sql.psi.impl.SqlTokenType;

public interface Sql92ReservedKeywords {
  SqlKeywordTokenType SQL_COLLATION = new SqlKeywordTokenType("COLLATION");
}
