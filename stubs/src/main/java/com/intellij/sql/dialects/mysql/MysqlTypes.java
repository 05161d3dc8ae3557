// Stand-in for the MySQL dialect (product subsystem): MySQL tokens and node types.
package com.intellij.sql.dialects.mysql;

import com.intellij.psi.tree.TokenSet;
import com.intellij.sql.psi.SqlCompositeElementType;
import com.intellij.sql.psi.SqlReferenceElementType;
import com.intellij.sql.psi.impl.SqlKeywordTokenType;
import com.intellij.sql.psi.impl.SqlTokenType;

public interface MysqlTypes {
  SqlCompositeElementType MYSQL_COLUMNS = new SqlCompositeElementType("MYSQL_COLUMNS");
  SqlCompositeElementType MYSQL_DO = new SqlCompositeElementType("MYSQL_DO");
  SqlCompositeElementType MYSQL_EVENTS = new SqlCompositeElementType("MYSQL_EVENTS");
  SqlCompositeElementType MYSQL_FULL = new SqlCompositeElementType("MYSQL_FULL");
  SqlCompositeElementType MYSQL_FUNCTION = new SqlCompositeElementType("MYSQL_FUNCTION");
  SqlCompositeElementType MYSQL_LOAD_DATA_DML_INSTRUCTION = new SqlCompositeElementType("MYSQL_LOAD_DATA_DML_INSTRUCTION");
  SqlCompositeElementType MYSQL_LOAD_XML_DML_INSTRUCTION = new SqlCompositeElementType("MYSQL_LOAD_XML_DML_INSTRUCTION");
  SqlCompositeElementType MYSQL_OPEN = new SqlCompositeElementType("MYSQL_OPEN");
  SqlCompositeElementType MYSQL_STATUS = new SqlCompositeElementType("MYSQL_STATUS");
  SqlCompositeElementType MYSQL_TABLES = new SqlCompositeElementType("MYSQL_TABLES");
  SqlCompositeElementType MYSQL_TRIGGERS = new SqlCompositeElementType("MYSQL_TRIGGERS");
  SqlCompositeElementType MYSQL_VARIABLES = new SqlCompositeElementType("MYSQL_VARIABLES");
}
