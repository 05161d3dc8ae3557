// Stand-in for the PostgreSQL dialect (product subsystem): non-reserved keywords.
package com.intellij.sql.dialects.postgres;

import com.intellij.psi.tree.TokenSet;
import com.intellij.sql.psi.SqlCompositeElementType;
import com.intellij.sql.psi.SqlReferenceElementType;
import com.intellij.sql.psi.impl.SqlKeywordTokenType;
import com.intellij.sql.psi.impl.SqlTokenType;

public interface PostgresOptionalKeywords {
  SqlKeywordTokenType PG_LANGUAGE = new SqlKeywordTokenType("LANGUAGE");
}
