// Stand-in for the database meta-model: a PostgreSQL-like table column.
package com.intellij.database.model.postgresbase;

import com.intellij.database.model.basic.BasicTableColumn;

public interface PostgresBaseTableColumn extends BasicTableColumn {
}
