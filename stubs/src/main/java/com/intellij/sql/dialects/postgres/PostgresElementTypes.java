// Stand-in for the PostgreSQL dialect (product subsystem): PostgreSQL node types.
package com.intellij.sql.dialects.postgres;

import com.intellij.database.model.ObjectKind;
import com.intellij.psi.tree.TokenSet;
import com.intellij.sql.psi.SqlCompositeElementTypes;
import com.intellij.sql.psi.SqlCompositeElementType;
import com.intellij.sql.psi.SqlReferenceElementType;
import com.intellij.sql.psi.impl.SqlKeywordTokenType;
import com.intellij.sql.psi.impl.SqlTokenType;

public interface PostgresElementTypes extends SqlCompositeElementTypes {
  SqlCompositeElementType PG_ALTER_OPERATOR_STATEMENT = new SqlCompositeElementType("PG_ALTER_OPERATOR_STATEMENT");
  SqlCompositeElementType PG_ALTER_POLICY_STATEMENT = new SqlCompositeElementType("PG_ALTER_POLICY_STATEMENT");
  SqlCompositeElementType PG_ALTER_RULE_STATEMENT = new SqlCompositeElementType("PG_ALTER_RULE_STATEMENT");
  SqlCompositeElementType PG_ALTER_TYPE_STATEMENT = new SqlCompositeElementType("PG_ALTER_TYPE_STATEMENT");
  SqlCompositeElementType PG_CLUSTER_STATEMENT = new SqlCompositeElementType("PG_CLUSTER_STATEMENT");
  SqlCompositeElementType PG_CONFLICT_ACTION_CLAUSE = new SqlCompositeElementType("PG_CONFLICT_ACTION_CLAUSE");
  SqlCompositeElementType PG_CREATE_ACCESS_METHOD_STATEMENT = new SqlCompositeElementType("PG_CREATE_ACCESS_METHOD_STATEMENT");
  SqlCompositeElementType PG_CREATE_AGGREGATE_STATEMENT = new SqlCompositeElementType("PG_CREATE_AGGREGATE_STATEMENT");
  SqlCompositeElementType PG_CREATE_CONVERSION_STATEMENT = new SqlCompositeElementType("PG_CREATE_CONVERSION_STATEMENT");
  SqlCompositeElementType PG_CREATE_EXTENSION_STATEMENT = new SqlCompositeElementType("PG_CREATE_EXTENSION_STATEMENT");
  SqlCompositeElementType PG_CREATE_FOREIGN_DATA_WRAPPER_STATEMENT = new SqlCompositeElementType("PG_CREATE_FOREIGN_DATA_WRAPPER_STATEMENT");
  SqlCompositeElementType PG_CREATE_FOREIGN_TABLE_STATEMENT = new SqlCompositeElementType("PG_CREATE_FOREIGN_TABLE_STATEMENT");
  SqlCompositeElementType PG_CREATE_GROUP_STATEMENT = new SqlCompositeElementType("PG_CREATE_GROUP_STATEMENT");
  SqlCompositeElementType PG_CREATE_LANGUAGE_STATEMENT = new SqlCompositeElementType("PG_CREATE_LANGUAGE_STATEMENT");
  SqlCompositeElementType PG_CREATE_OPERATOR_CLASS_STATEMENT = new SqlCompositeElementType("PG_CREATE_OPERATOR_CLASS_STATEMENT");
  SqlCompositeElementType PG_CREATE_OPERATOR_FAMILY_STATEMENT = new SqlCompositeElementType("PG_CREATE_OPERATOR_FAMILY_STATEMENT");
  SqlCompositeElementType PG_CREATE_POLICY_STATEMENT = new SqlCompositeElementType("PG_CREATE_POLICY_STATEMENT");
  SqlCompositeElementType PG_CREATE_PUBLICATION_STATEMENT = new SqlCompositeElementType("PG_CREATE_PUBLICATION_STATEMENT");
  SqlCompositeElementType PG_CREATE_RULE_STATEMENT = new SqlCompositeElementType("PG_CREATE_RULE_STATEMENT");
  SqlCompositeElementType PG_CREATE_SERVER_STATEMENT = new SqlCompositeElementType("PG_CREATE_SERVER_STATEMENT");
  SqlCompositeElementType PG_CREATE_STATISTICS_STATEMENT = new SqlCompositeElementType("PG_CREATE_STATISTICS_STATEMENT");
  SqlCompositeElementType PG_CREATE_SUBSCRIPTION_STATEMENT = new SqlCompositeElementType("PG_CREATE_SUBSCRIPTION_STATEMENT");
  SqlCompositeElementType PG_CREATE_TEXT_SEARCH_CONFIGURATION_STATEMENT = new SqlCompositeElementType("PG_CREATE_TEXT_SEARCH_CONFIGURATION_STATEMENT");
  SqlCompositeElementType PG_CREATE_TEXT_SEARCH_DICTIONARY_STATEMENT = new SqlCompositeElementType("PG_CREATE_TEXT_SEARCH_DICTIONARY_STATEMENT");
  SqlCompositeElementType PG_CREATE_TEXT_SEARCH_PARSER_STATEMENT = new SqlCompositeElementType("PG_CREATE_TEXT_SEARCH_PARSER_STATEMENT");
  SqlCompositeElementType PG_CREATE_TEXT_SEARCH_TEMPLATE_STATEMENT = new SqlCompositeElementType("PG_CREATE_TEXT_SEARCH_TEMPLATE_STATEMENT");
  SqlCompositeElementType PG_CREATE_TYPE_STATEMENT = new SqlCompositeElementType("PG_CREATE_TYPE_STATEMENT");
  SqlCompositeElementType PG_CREATE_USER_MAPPING_STATEMENT = new SqlCompositeElementType("PG_CREATE_USER_MAPPING_STATEMENT");
  SqlCompositeElementType PG_FROM_TYPED_ALIAS_DEFINITION = new SqlCompositeElementType("PG_FROM_TYPED_ALIAS_DEFINITION");
  SqlCompositeElementType PG_IMPORT_FOREIGN_SCHEMA_STATEMENT = new SqlCompositeElementType("PG_IMPORT_FOREIGN_SCHEMA_STATEMENT");
  SqlCompositeElementType PG_INHERITS_TABLE_CLAUSE = new SqlCompositeElementType("PG_INHERITS_TABLE_CLAUSE");
  SqlCompositeElementType PG_LAZY_CODE_BLOCK = new SqlCompositeElementType("PG_LAZY_CODE_BLOCK");
  SqlCompositeElementType PG_LAZY_CODE_BLOCK_PARENT = new SqlCompositeElementType("PG_LAZY_CODE_BLOCK_PARENT");
  SqlCompositeElementType PG_RAISE_STATEMENT = new SqlCompositeElementType("PG_RAISE_STATEMENT");
  SqlCompositeElementType PG_RENAME_STATEMENT = new SqlCompositeElementType("PG_RENAME_STATEMENT");
  SqlCompositeElementType PG_TABLE_PARTITION_OF_CLAUSE = new SqlCompositeElementType("PG_TABLE_PARTITION_OF_CLAUSE");
  SqlCompositeElementType PG_USING_TABLE_LIST_CLAUSE = new SqlCompositeElementType("PG_USING_TABLE_LIST_CLAUSE");

  interface Extra {
    ObjectKind OPERATOR_CLASS = ObjectKind.OPERATOR_CLASS;
    SqlReferenceElementType PG_SAMPLING_METHOD_REFERENCE = new SqlReferenceElementType("PG_SAMPLING_METHOD_REFERENCE");
  }
}
