/*
 * Supplies the Postgres SQL dialect's table of which PSI class is created for each composite
 * element type, on top of the base factory's default registrations. When the class is first
 * initialized, its static block hands the PostgresElementTypes.Extra interface and then this class
 * to the token registry's ordered-initialization call. The table itself is built once, inside a
 * nested holder class, the first time getStaticInfo is called. The static helpers get or look up
 * token and composite types; both composite helpers use the "PG_" name prefix so Postgres-only
 * composites stay apart from shared SQL_ ones.
 */
package com.intellij.sql.dialects.postgres;

import com.intellij.psi.tree.IElementType;
import com.intellij.sql.dialects.base.SqlElementFactory;
import com.intellij.sql.dialects.postgres.psi.PgAlterPolicyStatement;
import com.intellij.sql.dialects.postgres.psi.PgClusterStatementImpl;
import com.intellij.sql.dialects.postgres.psi.PgCreateAggregateStatementImpl;
import com.intellij.sql.dialects.postgres.psi.PgCreateFunctionStatementImpl;
import com.intellij.sql.dialects.postgres.psi.PgCreateOperatorStatementImpl;
import com.intellij.sql.dialects.postgres.psi.PgCreatePolicyStatement;
import com.intellij.sql.dialects.postgres.psi.PgCreatePreparedStatement;
import com.intellij.sql.dialects.postgres.psi.PgCreateProcedureStatementImpl;
import com.intellij.sql.dialects.postgres.psi.PgCreateRuleStatement;
import com.intellij.sql.dialects.postgres.psi.PgCreateTableStatementImpl;
import com.intellij.sql.dialects.postgres.psi.PgCreateTriggerStatementImpl;
import com.intellij.sql.dialects.postgres.psi.PgCreateUserMappingStatementImpl;
import com.intellij.sql.dialects.postgres.psi.PgImportForeignSchemaStatement;
import com.intellij.sql.dialects.postgres.psi.PgParameterDefinitionImpl;
import com.intellij.sql.dialects.postgres.psi.PgTypedAliasDefinitionImpl;
import com.intellij.sql.dialects.postgres.psi.PgUsingTableListClauseImpl;
import com.intellij.sql.psi.SqlCompositeElementTypes;
import com.intellij.sql.psi.impl.SqlAlterStatementImpl;
import com.intellij.sql.psi.impl.SqlClauseImpl;
import com.intellij.sql.psi.impl.SqlCreateStatementImpl;
import com.intellij.sql.psi.impl.SqlCreateTypeStatementImpl;
import com.intellij.sql.psi.impl.SqlInjectableRawInput;
import com.intellij.sql.psi.impl.SqlLikeTableClauseImpl;
import com.intellij.sql.psi.impl.SqlStatementImpl;
import com.intellij.sql.psi.impl.SqlTokenType;
import com.intellij.sql.util.SqlTokenRegistry;

public class PostgresElementFactory extends SqlElementFactory implements PostgresElementTypes {
  static {
    SqlTokenRegistry.ensureInterfacesAreInitializedInOrder(PostgresElementTypes.Extra.class);
    SqlTokenRegistry.ensureInterfacesAreInitializedInOrder(PostgresElementFactory.class);
  }

  /**
   * Returns the single shared table. Reading LazyData.ourMap triggers LazyData's class
   * initialization on the first call only, so the registrations below run once and later calls
   * just return the same object.
   */
  @Override
  protected Info getStaticInfo() {
    return LazyData.ourMap;
  }

  /**
   * Gets a composite type through the base factory helper, passing "PG_" as the prefix argument;
   * findComposite below builds the same "PG_" name but only searches for it.
   */
  static IElementType composite(String name) {
    return getCompositeType(name, "PG_");
  }

  /**
   * Token types take no prefix; the name is passed to the registry unchanged.
   */
  static SqlTokenType token(String name) {
    return SqlTokenRegistry.getType(name);
  }

  /**
   * Prepends the prefix itself and searches the registry, so findComposite("RAISE_STATEMENT")
   * looks for "PG_RAISE_STATEMENT".
   */
  static IElementType findComposite(String name) {
    return SqlTokenRegistry.findCompositeType("PG_" + name);
  }

  /**
   * Holder class whose static initializer fills the table; nesting it defers that work until
   * getStaticInfo first reads ourMap.
   */
  private static class LazyData {
    /**
     * One table shared by every factory instance and every caller of getStaticInfo.
     */
    static final Info ourMap = new Info();

    static {
      // The base registrations go in first; the calls below then add the Postgres-only PG_ types
      // and name Postgres classes for shared SQL_ types such as SQL_CREATE_TABLE_STATEMENT.
      getDefaultRegistrations(ourMap);

      // Plain and foreign CREATE TABLE statements are both built as PgCreateTableStatementImpl.
      registerImplementation(ourMap, SqlCompositeElementTypes.SQL_CREATE_TABLE_STATEMENT, PgCreateTableStatementImpl.class);
      registerImplementation(ourMap, PG_CREATE_FOREIGN_TABLE_STATEMENT, PgCreateTableStatementImpl.class);
      registerImplementation(ourMap, SqlCompositeElementTypes.SQL_PARAMETER_DEFINITION, PgParameterDefinitionImpl.class);
      registerImplementation(ourMap, SqlCompositeElementTypes.SQL_CREATE_PROCEDURE_STATEMENT, PgCreateProcedureStatementImpl.class);
      registerImplementation(ourMap, SqlCompositeElementTypes.SQL_CREATE_FUNCTION_STATEMENT, PgCreateFunctionStatementImpl.class);
      // Aggregates get their own class, separate from the function and procedure classes
      // registered just above.
      registerImplementation(ourMap, PG_CREATE_AGGREGATE_STATEMENT, PgCreateAggregateStatementImpl.class);
      registerImplementation(ourMap, PG_CREATE_RULE_STATEMENT, PgCreateRuleStatement.class);
      registerImplementation(ourMap, PG_CREATE_TYPE_STATEMENT, SqlCreateTypeStatementImpl.class);
      registerImplementation(ourMap, PG_CREATE_POLICY_STATEMENT, PgCreatePolicyStatement.class);
      registerImplementation(ourMap, SqlCompositeElementTypes.SQL_CREATE_PREPARED_STATEMENT, PgCreatePreparedStatement.class);
      // Each of these CREATE variants, from group through access method (except operator and user
      // mapping), uses the generic SqlCreateStatementImpl rather than a Postgres subclass.
      registerImplementation(ourMap, PG_CREATE_GROUP_STATEMENT, SqlCreateStatementImpl.class);
      registerImplementation(ourMap, PG_CREATE_CONVERSION_STATEMENT, SqlCreateStatementImpl.class);
      registerImplementation(ourMap, PG_CREATE_EXTENSION_STATEMENT, SqlCreateStatementImpl.class);
      registerImplementation(ourMap, PG_CREATE_FOREIGN_DATA_WRAPPER_STATEMENT, SqlCreateStatementImpl.class);
      registerImplementation(ourMap, PG_CREATE_LANGUAGE_STATEMENT, SqlCreateStatementImpl.class);
      // CREATE OPERATOR has its own class, while operator class and operator family below fall
      // back to the generic create statement.
      registerImplementation(ourMap, SqlCompositeElementTypes.SQL_CREATE_OPERATOR_STATEMENT, PgCreateOperatorStatementImpl.class);
      registerImplementation(ourMap, PG_CREATE_OPERATOR_CLASS_STATEMENT, SqlCreateStatementImpl.class);
      registerImplementation(ourMap, PG_CREATE_OPERATOR_FAMILY_STATEMENT, SqlCreateStatementImpl.class);
      registerImplementation(ourMap, PG_CREATE_PUBLICATION_STATEMENT, SqlCreateStatementImpl.class);
      registerImplementation(ourMap, PG_CREATE_SUBSCRIPTION_STATEMENT, SqlCreateStatementImpl.class);
      registerImplementation(ourMap, PG_CREATE_STATISTICS_STATEMENT, SqlCreateStatementImpl.class);
      registerImplementation(ourMap, PG_CREATE_TEXT_SEARCH_CONFIGURATION_STATEMENT, SqlCreateStatementImpl.class);
      registerImplementation(ourMap, PG_CREATE_TEXT_SEARCH_DICTIONARY_STATEMENT, SqlCreateStatementImpl.class);
      registerImplementation(ourMap, PG_CREATE_TEXT_SEARCH_PARSER_STATEMENT, SqlCreateStatementImpl.class);
      registerImplementation(ourMap, PG_CREATE_TEXT_SEARCH_TEMPLATE_STATEMENT, SqlCreateStatementImpl.class);
      registerImplementation(ourMap, PG_CREATE_SERVER_STATEMENT, SqlCreateStatementImpl.class);
      // User mappings are the one entry in this run of server and foreign-data statements with a
      // Postgres-specific class.
      registerImplementation(ourMap, PG_CREATE_USER_MAPPING_STATEMENT, PgCreateUserMappingStatementImpl.class);
      registerImplementation(ourMap, PG_CREATE_ACCESS_METHOD_STATEMENT, SqlCreateStatementImpl.class);
      // The ALTER statements listed here use the generic SqlAlterStatementImpl, except ALTER
      // POLICY, which has its own class.
      registerImplementation(ourMap, SqlCompositeElementTypes.SQL_ALTER_SEQUENCE_STATEMENT, SqlAlterStatementImpl.class);
      registerImplementation(ourMap, SqlCompositeElementTypes.SQL_ALTER_FUNCTION_STATEMENT, SqlAlterStatementImpl.class);
      registerImplementation(ourMap, SqlCompositeElementTypes.SQL_ALTER_ROLE_STATEMENT, SqlAlterStatementImpl.class);
      registerImplementation(ourMap, PG_ALTER_TYPE_STATEMENT, SqlAlterStatementImpl.class);
      registerImplementation(ourMap, PG_ALTER_OPERATOR_STATEMENT, SqlAlterStatementImpl.class);
      registerImplementation(ourMap, PG_ALTER_RULE_STATEMENT, SqlAlterStatementImpl.class);
      registerImplementation(ourMap, PG_ALTER_POLICY_STATEMENT, PgAlterPolicyStatement.class);
      registerImplementation(ourMap, PG_CLUSTER_STATEMENT, PgClusterStatementImpl.class);
      // RENAME, CALL and RAISE statements are created as the plain SqlStatementImpl.
      registerImplementation(ourMap, PG_RENAME_STATEMENT, SqlStatementImpl.class);
      registerImplementation(ourMap, SqlCompositeElementTypes.SQL_CALL_STATEMENT, SqlStatementImpl.class);
      registerImplementation(ourMap, PG_RAISE_STATEMENT, SqlStatementImpl.class);
      // INHERITS and PARTITION OF clauses both reuse the LIKE-table clause class.
      registerImplementation(ourMap, PG_INHERITS_TABLE_CLAUSE, SqlLikeTableClauseImpl.class);
      registerImplementation(ourMap, PG_TABLE_PARTITION_OF_CLAUSE, SqlLikeTableClauseImpl.class);
      registerImplementation(ourMap, PG_USING_TABLE_LIST_CLAUSE, PgUsingTableListClauseImpl.class);
      // The conflict-action clause gets the generic SqlClauseImpl.
      registerImplementation(ourMap, PG_CONFLICT_ACTION_CLAUSE, SqlClauseImpl.class);
      registerImplementation(ourMap, PG_FROM_TYPED_ALIAS_DEFINITION, PgTypedAliasDefinitionImpl.class);
      // The shared injectable raw-input type is registered to SqlInjectableRawInput.
      registerImplementation(ourMap, SqlCompositeElementTypes.SQL_INJECTABLE_RAW_INPUT, SqlInjectableRawInput.class);
      registerImplementation(ourMap, PG_IMPORT_FOREIGN_SCHEMA_STATEMENT, PgImportForeignSchemaStatement.class);
      registerImplementation(ourMap, SqlCompositeElementTypes.SQL_CREATE_TRIGGER_STATEMENT, PgCreateTriggerStatementImpl.class);
    }
  }
}
