// Stand-in for the database meta-model: a PostgreSQL-like table.
package com.intellij.database.model.postgresbase;

import com.intellij.database.model.basic.BasicTable;

public interface PostgresBaseTable extends BasicTable {
}
