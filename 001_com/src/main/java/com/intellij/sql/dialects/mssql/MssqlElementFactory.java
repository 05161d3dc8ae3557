/*
 * Supplies the table that pairs each parse-tree element type of this SQL dialect with the class
 * that implements its tree node, and turns element-type names into type objects. When the class
 * loads, a static block runs the token registry's interface initialization for Extra and then for
 * this class. The table itself is built lazily in a nested holder the first time getStaticInfo is
 * called. composite and token are static name lookups; composite redirects one dialect name to a
 * shared type before falling back to a prefix-based lookup.
 */
package com.intellij.sql.dialects.mssql;

import com.intellij.psi.tree.IElementType;
import com.intellij.sql.dialects.base.SqlElementFactory;
import com.intellij.sql.dialects.mssql.psi.MssqlAlterFunctionStatementImpl;
import com.intellij.sql.dialects.mssql.psi.MssqlAlterProcedureStatementImpl;
import com.intellij.sql.dialects.mssql.psi.MssqlCallStatementImpl;
import com.intellij.sql.dialects.mssql.psi.MssqlCreateTriggerStatementImpl;
import com.intellij.sql.dialects.mssql.psi.MssqlOutputClauseImpl;
import com.intellij.sql.psi.SqlCompositeElementTypes;
import com.intellij.sql.psi.impl.SqlAlterStatementImpl;
import com.intellij.sql.psi.impl.SqlBatchBlockImpl;
import com.intellij.sql.psi.impl.SqlBlockStatementImpl;
import com.intellij.sql.psi.impl.SqlCreateStatementImpl;
import com.intellij.sql.psi.impl.SqlCreateTypeStatementImpl;
import com.intellij.sql.psi.impl.SqlSequenceValueExpressionImpl;
import com.intellij.sql.psi.impl.SqlStatementImpl;
import com.intellij.sql.psi.impl.SqlTokenType;
import com.intellij.sql.util.SqlTokenRegistry;

/**
 * Implementing MssqlElementTypes lets the registrations below use the dialect's type constants
 * unqualified, such as MSSQL_BATCH_BLOCK.
 */
class MssqlElementFactory extends SqlElementFactory implements MssqlElementTypes {
  static {
    // Extra is passed before this class. The block runs once, when the JVM initializes this class.
    SqlTokenRegistry.ensureInterfacesAreInitializedInOrder(MssqlElementTypes.Extra.class);
    SqlTokenRegistry.ensureInterfacesAreInitializedInOrder(MssqlElementFactory.class);
  }

  @Override
  protected Info getStaticInfo() {
    // Reading LazyData.ourMap here first triggers LazyData's initialization, so the table is built
    // on the first call and the same instance is returned afterwards.
    return LazyData.ourMap;
  }

  /**
   * Matching is exact and case-sensitive, and a null name throws NullPointerException from equals.
   * Example: "MSSQL_BREAK_STATEMENT" returns the shared SQL_EXIT_STATEMENT, so BREAK is built as
   * the common exit node; "MSSQL_KILL_STATEMENT" falls through to getCompositeType with the prefix
   * "MSSQL_".
   */
  static IElementType composite(String name) {
    if (name.equals("MSSQL_BREAK_STATEMENT")) return SQL_EXIT_STATEMENT;
    return getCompositeType(name, "MSSQL_");
  }

  /**
   * Delegates straight to the registry by name, with no redirect and no dialect prefix, unlike
   * composite.
   */
  static SqlTokenType token(String name) {
    return SqlTokenRegistry.getType(name);
  }

  /**
   * Holder class: the JVM initializes it, and so runs its static block once, only when ourMap is
   * first read.
   */
  private static class LazyData {
    final static Info ourMap = new Info();

    static {
      final Info map = ourMap;
      // Defaults go in first, so every dialect-specific registration below is added after them.
      getDefaultRegistrations(map);
      registerImplementation(map, SqlCompositeElementTypes.SQL_ALTER_ROLE_STATEMENT, SqlAlterStatementImpl.class);
      registerImplementation(map, MSSQL_SEQUENCE_VALUE_EXPRESSION, SqlSequenceValueExpressionImpl.class);
      // CREATE forms that need no dialect-specific behaviour share the generic
      // SqlCreateStatementImpl; CREATE TYPE is the one exception in this list and uses
      // SqlCreateTypeStatementImpl.
      registerImplementation(map, MSSQL_CREATE_ASSEMBLY_STATEMENT, SqlCreateStatementImpl.class);
      registerImplementation(map, MSSQL_CREATE_ENCRYPTION_KEY_STATEMENT, SqlCreateStatementImpl.class);
      registerImplementation(map, MSSQL_CREATE_AVAILABILITY_GROUP_STATEMENT, SqlCreateStatementImpl.class);
      registerImplementation(map, MSSQL_CREATE_BROKER_PRIORITY_STATEMENT, SqlCreateStatementImpl.class);
      registerImplementation(map, MSSQL_CREATE_CERTIFICATE_STATEMENT, SqlCreateStatementImpl.class);
      registerImplementation(map, MSSQL_CREATE_CONTRACT_STATEMENT, SqlCreateStatementImpl.class);
      registerImplementation(map, MSSQL_CREATE_CREDENTIAL_STATEMENT, SqlCreateStatementImpl.class);
      registerImplementation(map, MSSQL_CREATE_CRYPTOGRAPHIC_PROVIDER_STATEMENT, SqlCreateStatementImpl.class);
      registerImplementation(map, MSSQL_CREATE_AUDIT_SPECIFICATION_STATEMENT, SqlCreateStatementImpl.class);
      registerImplementation(map, MSSQL_CREATE_DEFAULT_STATEMENT, SqlCreateStatementImpl.class);
      registerImplementation(map, MSSQL_CREATE_ENDPOINT_STATEMENT, SqlCreateStatementImpl.class);
      registerImplementation(map, MSSQL_CREATE_EVENT_NOTIFICATION_STATEMENT, SqlCreateStatementImpl.class);
      registerImplementation(map, MSSQL_CREATE_EVENT_SESSION_STATEMENT, SqlCreateStatementImpl.class);
      registerImplementation(map, MSSQL_CREATE_EXTERNAL_DATA_SOURCE_STATEMENT, SqlCreateStatementImpl.class);
      registerImplementation(map, MSSQL_CREATE_EXTERNAL_FILE_FORMAT_STATEMENT, SqlCreateStatementImpl.class);
      registerImplementation(map, MSSQL_CREATE_FULLTEXT_CATALOG_STATEMENT, SqlCreateStatementImpl.class);
      registerImplementation(map, MSSQL_CREATE_STOPLIST_STATEMENT, SqlCreateStatementImpl.class);
      registerImplementation(map, MSSQL_CREATE_LOGIN_STATEMENT, SqlCreateStatementImpl.class);
      registerImplementation(map, MSSQL_CREATE_MESSAGE_TYPE_STATEMENT, SqlCreateStatementImpl.class);
      registerImplementation(map, MSSQL_CREATE_PARTITION_FUNCTION_STATEMENT, SqlCreateStatementImpl.class);
      registerImplementation(map, MSSQL_CREATE_PARTITION_SCHEME_STATEMENT, SqlCreateStatementImpl.class);
      registerImplementation(map, MSSQL_CREATE_QUEUE_STATEMENT, SqlCreateStatementImpl.class);
      registerImplementation(map, MSSQL_CREATE_REMOTE_SERVICE_BINDING_STATEMENT, SqlCreateStatementImpl.class);
      registerImplementation(map, MSSQL_CREATE_RESOURCE_POOL_STATEMENT, SqlCreateStatementImpl.class);
      registerImplementation(map, MSSQL_CREATE_ROUTE_STATEMENT, SqlCreateStatementImpl.class);
      registerImplementation(map, MSSQL_CREATE_RULE_STATEMENT, SqlCreateStatementImpl.class);
      registerImplementation(map, MSSQL_CREATE_SERVER_AUDIT_STATEMENT, SqlCreateStatementImpl.class);
      registerImplementation(map, MSSQL_CREATE_SERVICE_STATEMENT, SqlCreateStatementImpl.class);
      registerImplementation(map, MSSQL_CREATE_STATISTICS_STATEMENT, SqlCreateStatementImpl.class);
      registerImplementation(map, MSSQL_CREATE_TYPE_STATEMENT, SqlCreateTypeStatementImpl.class);
      registerImplementation(map, MSSQL_CREATE_WORKLOAD_GROUP_STATEMENT, SqlCreateStatementImpl.class);
      registerImplementation(map, MSSQL_CREATE_XML_SCHEMA_COLLECTION_STATEMENT, SqlCreateStatementImpl.class);
      registerImplementation(map, MSSQL_ALTER_FUNCTION_STATEMENT, MssqlAlterFunctionStatementImpl.class);
      registerImplementation(map, MSSQL_ALTER_PROCEDURE_STATEMENT, MssqlAlterProcedureStatementImpl.class);
      registerImplementation(map, MSSQL_BATCH_BLOCK, SqlBatchBlockImpl.class);
      // Shared element types from SqlCompositeElementTypes are bound here to dialect classes. As a
      // result, generic call statements, triggers and returning clauses get this dialect's
      // implementations, and the returning clause is represented by the output clause class.
      registerImplementation(map, SqlCompositeElementTypes.SQL_CALL_STATEMENT, MssqlCallStatementImpl.class);
      registerImplementation(map, SqlCompositeElementTypes.SQL_ALTER_FUNCTION_STATEMENT, SqlAlterStatementImpl.class);
      // The TRY...CATCH statement and its CATCH clause both use the block-statement
      // implementation.
      registerImplementation(map, MSSQL_TRY_CATCH_STATEMENT, SqlBlockStatementImpl.class);
      registerImplementation(map, MSSQL_CATCH_CLAUSE, SqlBlockStatementImpl.class);
      registerImplementation(map, SqlCompositeElementTypes.SQL_CREATE_TRIGGER_STATEMENT, MssqlCreateTriggerStatementImpl.class);
      registerImplementation(map, SqlCompositeElementTypes.SQL_RETURNING_CLAUSE, MssqlOutputClauseImpl.class);
      registerImplementation(map, MSSQL_KILL_STATEMENT, SqlStatementImpl.class);
    }
  }
}
