// Stand-in for the SQL Server dialect (product subsystem): its node types.
package com.intellij.sql.dialects.mssql;

import com.intellij.psi.tree.TokenSet;
import com.intellij.sql.psi.SqlCompositeElementTypes;
import com.intellij.sql.psi.SqlCompositeElementType;
import com.intellij.sql.psi.SqlReferenceElementType;
import com.intellij.sql.psi.impl.SqlKeywordTokenType;
import com.intellij.sql.psi.impl.SqlTokenType;

public interface MssqlElementTypes extends SqlCompositeElementTypes {
  SqlCompositeElementType MSSQL_ALTER_FUNCTION_STATEMENT = new SqlCompositeElementType("MSSQL_ALTER_FUNCTION_STATEMENT");
  SqlCompositeElementType MSSQL_ALTER_PROCEDURE_STATEMENT = new SqlCompositeElementType("MSSQL_ALTER_PROCEDURE_STATEMENT");
  SqlCompositeElementType MSSQL_BATCH_BLOCK = new SqlCompositeElementType("MSSQL_BATCH_BLOCK");
  SqlCompositeElementType MSSQL_CATCH_CLAUSE = new SqlCompositeElementType("MSSQL_CATCH_CLAUSE");
  SqlCompositeElementType MSSQL_CREATE_ASSEMBLY_STATEMENT = new SqlCompositeElementType("MSSQL_CREATE_ASSEMBLY_STATEMENT");
  SqlCompositeElementType MSSQL_CREATE_AUDIT_SPECIFICATION_STATEMENT = new SqlCompositeElementType("MSSQL_CREATE_AUDIT_SPECIFICATION_STATEMENT");
  SqlCompositeElementType MSSQL_CREATE_AVAILABILITY_GROUP_STATEMENT = new SqlCompositeElementType("MSSQL_CREATE_AVAILABILITY_GROUP_STATEMENT");
  SqlCompositeElementType MSSQL_CREATE_BROKER_PRIORITY_STATEMENT = new SqlCompositeElementType("MSSQL_CREATE_BROKER_PRIORITY_STATEMENT");
  SqlCompositeElementType MSSQL_CREATE_CERTIFICATE_STATEMENT = new SqlCompositeElementType("MSSQL_CREATE_CERTIFICATE_STATEMENT");
  SqlCompositeElementType MSSQL_CREATE_CONTRACT_STATEMENT = new SqlCompositeElementType("MSSQL_CREATE_CONTRACT_STATEMENT");
  SqlCompositeElementType MSSQL_CREATE_CREDENTIAL_STATEMENT = new SqlCompositeElementType("MSSQL_CREATE_CREDENTIAL_STATEMENT");
  SqlCompositeElementType MSSQL_CREATE_CRYPTOGRAPHIC_PROVIDER_STATEMENT = new SqlCompositeElementType("MSSQL_CREATE_CRYPTOGRAPHIC_PROVIDER_STATEMENT");
  SqlCompositeElementType MSSQL_CREATE_DEFAULT_STATEMENT = new SqlCompositeElementType("MSSQL_CREATE_DEFAULT_STATEMENT");
  SqlCompositeElementType MSSQL_CREATE_ENCRYPTION_KEY_STATEMENT = new SqlCompositeElementType("MSSQL_CREATE_ENCRYPTION_KEY_STATEMENT");
  SqlCompositeElementType MSSQL_CREATE_ENDPOINT_STATEMENT = new SqlCompositeElementType("MSSQL_CREATE_ENDPOINT_STATEMENT");
  SqlCompositeElementType MSSQL_CREATE_EVENT_NOTIFICATION_STATEMENT = new SqlCompositeElementType("MSSQL_CREATE_EVENT_NOTIFICATION_STATEMENT");
  SqlCompositeElementType MSSQL_CREATE_EVENT_SESSION_STATEMENT = new SqlCompositeElementType("MSSQL_CREATE_EVENT_SESSION_STATEMENT");
  SqlCompositeElementType MSSQL_CREATE_EXTERNAL_DATA_SOURCE_STATEMENT = new SqlCompositeElementType("MSSQL_CREATE_EXTERNAL_DATA_SOURCE_STATEMENT");
  SqlCompositeElementType MSSQL_CREATE_EXTERNAL_FILE_FORMAT_STATEMENT = new SqlCompositeElementType("MSSQL_CREATE_EXTERNAL_FILE_FORMAT_STATEMENT");
  SqlCompositeElementType MSSQL_CREATE_FULLTEXT_CATALOG_STATEMENT = new SqlCompositeElementType("MSSQL_CREATE_FULLTEXT_CATALOG_STATEMENT");
  SqlCompositeElementType MSSQL_CREATE_LOGIN_STATEMENT = new SqlCompositeElementType("MSSQL_CREATE_LOGIN_STATEMENT");
  SqlCompositeElementType MSSQL_CREATE_MESSAGE_TYPE_STATEMENT = new SqlCompositeElementType("MSSQL_CREATE_MESSAGE_TYPE_STATEMENT");
  SqlCompositeElementType MSSQL_CREATE_PARTITION_FUNCTION_STATEMENT = new SqlCompositeElementType("MSSQL_CREATE_PARTITION_FUNCTION_STATEMENT");
  SqlCompositeElementType MSSQL_CREATE_PARTITION_SCHEME_STATEMENT = new SqlCompositeElementType("MSSQL_CREATE_PARTITION_SCHEME_STATEMENT");
  SqlCompositeElementType MSSQL_CREATE_QUEUE_STATEMENT = new SqlCompositeElementType("MSSQL_CREATE_QUEUE_STATEMENT");
  SqlCompositeElementType MSSQL_CREATE_REMOTE_SERVICE_BINDING_STATEMENT = new SqlCompositeElementType("MSSQL_CREATE_REMOTE_SERVICE_BINDING_STATEMENT");
  SqlCompositeElementType MSSQL_CREATE_RESOURCE_POOL_STATEMENT = new SqlCompositeElementType("MSSQL_CREATE_RESOURCE_POOL_STATEMENT");
  SqlCompositeElementType MSSQL_CREATE_ROUTE_STATEMENT = new SqlCompositeElementType("MSSQL_CREATE_ROUTE_STATEMENT");
  SqlCompositeElementType MSSQL_CREATE_RULE_STATEMENT = new SqlCompositeElementType("MSSQL_CREATE_RULE_STATEMENT");
  SqlCompositeElementType MSSQL_CREATE_SERVER_AUDIT_STATEMENT = new SqlCompositeElementType("MSSQL_CREATE_SERVER_AUDIT_STATEMENT");
  SqlCompositeElementType MSSQL_CREATE_SERVICE_STATEMENT = new SqlCompositeElementType("MSSQL_CREATE_SERVICE_STATEMENT");
  SqlCompositeElementType MSSQL_CREATE_STATISTICS_STATEMENT = new SqlCompositeElementType("MSSQL_CREATE_STATISTICS_STATEMENT");
  SqlCompositeElementType MSSQL_CREATE_STOPLIST_STATEMENT = new SqlCompositeElementType("MSSQL_CREATE_STOPLIST_STATEMENT");
  SqlCompositeElementType MSSQL_CREATE_TYPE_STATEMENT = new SqlCompositeElementType("MSSQL_CREATE_TYPE_STATEMENT");
  SqlCompositeElementType MSSQL_CREATE_WORKLOAD_GROUP_STATEMENT = new SqlCompositeElementType("MSSQL_CREATE_WORKLOAD_GROUP_STATEMENT");
  SqlCompositeElementType MSSQL_CREATE_XML_SCHEMA_COLLECTION_STATEMENT = new SqlCompositeElementType("MSSQL_CREATE_XML_SCHEMA_COLLECTION_STATEMENT");
  SqlCompositeElementType MSSQL_KILL_STATEMENT = new SqlCompositeElementType("MSSQL_KILL_STATEMENT");
  SqlCompositeElementType MSSQL_SEQUENCE_VALUE_EXPRESSION = new SqlCompositeElementType("MSSQL_SEQUENCE_VALUE_EXPRESSION");
  SqlCompositeElementType MSSQL_TRY_CATCH_STATEMENT = new SqlCompositeElementType("MSSQL_TRY_CATCH_STATEMENT");

  interface Extra {
  }
}
