// Stand-in for the SQL refactorings (product subsystem): extract variable for MySQL.
package com.intellij.sql.dialects.mysql.refactoring;

import com.intellij.sql.refactoring.SqlExtractVariableHelper;

public class MysqlExtractVariableHelper extends SqlExtractVariableHelper {
}
