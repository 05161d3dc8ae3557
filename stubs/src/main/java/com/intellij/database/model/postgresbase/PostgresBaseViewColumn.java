// Stand-in for the database meta-model: a PostgreSQL-like view column.
package com.intellij.database.model.postgresbase;

import com.intellij.database.model.basic.BasicLikeColumn;

public interface PostgresBaseViewColumn extends BasicLikeColumn {
}
