// Stand-in for the database meta-model: a PostgreSQL-like schema.
package com.intellij.database.model.postgresbase;

import com.intellij.database.model.basic.BasicSchema;

public interface PostgresBaseSchema extends BasicSchema {
}
