// Stand-in for the SQL PSI (product subsystem): all SQL node and token types.
package com.intellij.sql.psi;

import com.intellij.psi.tree.TokenSet;
import com.intellij.sql.psi.SqlCompositeElementType;
import com.intellij.sql.psi.SqlReferenceElementType;
import com.intellij.sql.psi.impl.SqlKeywordTokenType;
import com.intellij.sql.psi.impl.SqlTokenType;

public interface SqlElementTypes extends SqlTokens, SqlCompositeElementTypes {
  SqlCompositeElementType SQL_DUMMY_BLOCK = new SqlCompositeElementType("SQL_DUMMY_BLOCK");
}
