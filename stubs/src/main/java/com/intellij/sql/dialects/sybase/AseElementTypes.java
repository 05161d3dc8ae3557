// Stand-in for the Sybase dialect (product subsystem): its node types.
package com.intellij.sql.dialects.sybase;

import com.intellij.psi.tree.TokenSet;
import com.intellij.sql.psi.SqlCompositeElementTypes;
import com.intellij.sql.psi.SqlCompositeElementType;
import com.intellij.sql.psi.SqlReferenceElementType;
import com.intellij.sql.psi.impl.SqlKeywordTokenType;
import com.intellij.sql.psi.impl.SqlTokenType;

public interface AseElementTypes extends SqlCompositeElementTypes {
  SqlCompositeElementType ASE_BATCH_BLOCK = new SqlCompositeElementType("ASE_BATCH_BLOCK");
  SqlCompositeElementType ASE_CREATE_DEFAULT_STATEMENT = new SqlCompositeElementType("ASE_CREATE_DEFAULT_STATEMENT");
  SqlCompositeElementType ASE_CREATE_ENCRYPTION_KEY_STATEMENT = new SqlCompositeElementType("ASE_CREATE_ENCRYPTION_KEY_STATEMENT");
  SqlCompositeElementType ASE_CREATE_LOGIN_PROFILE_STATEMENT = new SqlCompositeElementType("ASE_CREATE_LOGIN_PROFILE_STATEMENT");
  SqlCompositeElementType ASE_CREATE_LOGIN_STATEMENT = new SqlCompositeElementType("ASE_CREATE_LOGIN_STATEMENT");
  SqlCompositeElementType ASE_CREATE_PROXY_TABLE_STATEMENT = new SqlCompositeElementType("ASE_CREATE_PROXY_TABLE_STATEMENT");
  SqlCompositeElementType ASE_CREATE_RULE_STATEMENT = new SqlCompositeElementType("ASE_CREATE_RULE_STATEMENT");
  SqlCompositeElementType ASE_CREATE_SERVICE_STATEMENT = new SqlCompositeElementType("ASE_CREATE_SERVICE_STATEMENT");
  SqlCompositeElementType ASE_CREATE_THREAD_POOL_STATEMENT = new SqlCompositeElementType("ASE_CREATE_THREAD_POOL_STATEMENT");
  SqlCompositeElementType ASE_KILL_STATEMENT = new SqlCompositeElementType("ASE_KILL_STATEMENT");

  interface Extra {
  }
}
