/*
 * Builds the element factory for the Sybase ASE dialect. It turns composite element type names
 * into element types, resolving them with an "ASE_" prefix. It also records which PSI
 * implementation class backs each composite type. The static initializer runs the token registry's
 * ordered initialization before anything else. The registration table is built in a nested holder
 * class the first time getStaticInfo reads it: default registrations are added first, then the
 * ASE-specific entries.
 */
package com.intellij.sql.dialects.sybase;

import com.intellij.psi.tree.IElementType;
import com.intellij.sql.dialects.base.SqlElementFactory;
import com.intellij.sql.dialects.sybase.psi.AseCallStatementImpl;
import com.intellij.sql.dialects.sybase.psi.AseCreateProcedureStatementImpl;
import com.intellij.sql.dialects.sybase.psi.AseCreateResultSetStatementImpl;
import com.intellij.sql.dialects.sybase.psi.AseCreateTriggerStatementImpl;
import com.intellij.sql.psi.SqlCompositeElementTypes;
import com.intellij.sql.psi.impl.SqlAlterStatementImpl;
import com.intellij.sql.psi.impl.SqlBatchBlockImpl;
import com.intellij.sql.psi.impl.SqlCreateStatementImpl;
import com.intellij.sql.psi.impl.SqlStatementImpl;
import com.intellij.sql.psi.impl.SqlTokenType;
import com.intellij.sql.util.SqlTokenRegistry;

class SybaseElementFactory extends SqlElementFactory implements AseElementTypes {
  static {
    // Runs the registry's ordered initialization for Extra first and for this class second; these
    // two calls keep that order.
    SqlTokenRegistry.ensureInterfacesAreInitializedInOrder(Extra.class);
    SqlTokenRegistry.ensureInterfacesAreInitializedInOrder(SybaseElementFactory.class);
  }

  @Override
  protected Info getStaticInfo() {
    // JVM class loading builds LazyData only when this line first touches it, so the first call
    // pays for every registration.
    return LazyData.ourMap;
  }

  static IElementType composite(String name) {
    // ASE's BREAK statement is mapped onto the shared exit-statement type instead of a type of its
    // own, so code that handles SQL_EXIT_STATEMENT also covers it.
    if (name.equals("ASE_BREAK_STATEMENT")) {
      return SQL_EXIT_STATEMENT;
    }

    return getCompositeType(name, "ASE_");
  }

  static SqlTokenType token(String name) {
    return SqlTokenRegistry.getType(name);
  }

  private static class LazyData {
    static final Info ourMap = new Info();

    static {
      // Defaults are registered first, and the calls below then set implementation classes for
      // shared types such as trigger, call and procedure statements.
      getDefaultRegistrations(ourMap);

      registerImplementation(ourMap, SqlCompositeElementTypes.SQL_ALTER_ROLE_STATEMENT, SqlAlterStatementImpl.class);
      registerImplementation(ourMap, SqlCompositeElementTypes.SQL_CREATE_TRIGGER_STATEMENT, AseCreateTriggerStatementImpl.class);
      registerImplementation(ourMap, ASE_BATCH_BLOCK, SqlBatchBlockImpl.class);
      registerImplementation(ourMap, SqlCompositeElementTypes.SQL_CALL_STATEMENT, AseCallStatementImpl.class);
      registerImplementation(ourMap, SqlCompositeElementTypes.SQL_CREATE_PROCEDURE_STATEMENT, AseCreateProcedureStatementImpl.class);
      registerImplementation(ourMap, SqlCompositeElementTypes.SQL_ALTER_FUNCTION_STATEMENT, SqlAlterStatementImpl.class);
      // These ASE CREATE statements all use the generic SqlCreateStatementImpl rather than classes
      // of their own.
      registerImplementation(ourMap, ASE_CREATE_DEFAULT_STATEMENT, SqlCreateStatementImpl.class);
      registerImplementation(ourMap, ASE_CREATE_ENCRYPTION_KEY_STATEMENT, SqlCreateStatementImpl.class);
      registerImplementation(ourMap, ASE_CREATE_LOGIN_PROFILE_STATEMENT, SqlCreateStatementImpl.class);
      registerImplementation(ourMap, ASE_CREATE_LOGIN_STATEMENT, SqlCreateStatementImpl.class);
      registerImplementation(ourMap, ASE_CREATE_PROXY_TABLE_STATEMENT, SqlCreateStatementImpl.class);
      registerImplementation(ourMap, ASE_CREATE_RULE_STATEMENT, SqlCreateStatementImpl.class);
      registerImplementation(ourMap, ASE_CREATE_SERVICE_STATEMENT, SqlCreateStatementImpl.class);
      registerImplementation(ourMap, ASE_CREATE_THREAD_POOL_STATEMENT, SqlCreateStatementImpl.class);
      registerImplementation(ourMap, AseTypes.ASE_CREATE_RESULT_SET_STATEMENT, AseCreateResultSetStatementImpl.class);
      registerImplementation(ourMap, AseElementTypes.ASE_KILL_STATEMENT, SqlStatementImpl.class);
    }
  }
}
