// Stand-in for the Sybase dialect (product subsystem): its tokens and node types.
package com.intellij.sql.dialects.sybase;

import com.intellij.psi.tree.TokenSet;
import com.intellij.sql.psi.SqlCompositeElementType;
import com.intellij.sql.psi.SqlReferenceElementType;
import com.intellij.sql.psi.impl.SqlKeywordTokenType;
import com.intellij.sql.psi.impl.SqlTokenType;

public interface AseTypes {
  SqlCompositeElementType ASE_CREATE_RESULT_SET_STATEMENT = new SqlCompositeElementType("ASE_CREATE_RESULT_SET_STATEMENT");
}
