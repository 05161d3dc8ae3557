// Stand-in for the SQL refactorings (product subsystem): extract variable for PostgreSQL.
package com.intellij.sql.dialects.postgres.refactoring;

import com.intellij.sql.refactoring.SqlExtractVariableHelper;

public class PostgresExtractVariableHelper extends SqlExtractVariableHelper {
}
