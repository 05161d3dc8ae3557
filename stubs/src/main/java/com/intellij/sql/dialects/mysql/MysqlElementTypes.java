// Stand-in for the MySQL dialect (product subsystem): MySQL node types.
package com.intellij.sql.dialects.mysql;

import com.intellij.database.model.ObjectKind;
import com.intellij.psi.tree.TokenSet;
import com.intellij.sql.psi.SqlCompositeElementTypes;
import com.intellij.sql.psi.SqlCompositeElementType;
import com.intellij.sql.psi.SqlReferenceElementType;
import com.intellij.sql.psi.impl.SqlKeywordTokenType;
import com.intellij.sql.psi.impl.SqlTokenType;

public interface MysqlElementTypes extends SqlCompositeElementTypes {
  com.intellij.psi.tree.IFileElementType MARIADB_SQL_FILE = new com.intellij.psi.tree.IFileElementType("MARIADB_SQL_FILE", null);
  SqlCompositeElementType MYSQL_CREATE_EVENT_STATEMENT = new SqlCompositeElementType("MYSQL_CREATE_EVENT_STATEMENT");
  SqlCompositeElementType MYSQL_CREATE_SERVER_STATEMENT = new SqlCompositeElementType("MYSQL_CREATE_SERVER_STATEMENT");
  SqlCompositeElementType MYSQL_DELIMITER_STATEMENT = new SqlCompositeElementType("MYSQL_DELIMITER_STATEMENT");
  SqlCompositeElementType MYSQL_ITERATE_STATEMENT = new SqlCompositeElementType("MYSQL_ITERATE_STATEMENT");
  SqlCompositeElementType MYSQL_KILL_STATEMENT = new SqlCompositeElementType("MYSQL_KILL_STATEMENT");
  SqlCompositeElementType MYSQL_LEAVE_STATEMENT = new SqlCompositeElementType("MYSQL_LEAVE_STATEMENT");
  SqlCompositeElementType MYSQL_RENAME_TABLE_STATEMENT = new SqlCompositeElementType("MYSQL_RENAME_TABLE_STATEMENT");
  SqlCompositeElementType MYSQL_SHOW_STATEMENT = new SqlCompositeElementType("MYSQL_SHOW_STATEMENT");
  SqlCompositeElementType MYSQL_USER_DEFINITION = new SqlCompositeElementType("MYSQL_USER_DEFINITION");

  interface Extra {
    ObjectKind USER_VARIABLE = ObjectKind.USER_VARIABLE;
    SqlReferenceElementType MYSQL_USER_VARIABLE_REFERENCE = new SqlReferenceElementType("MYSQL_USER_VARIABLE_REFERENCE");
  }
}
