// Stand-in for the database meta-model: a PostgreSQL-like database.
package com.intellij.database.model.postgresbase;

import com.intellij.database.model.basic.BasicDatabase;

public interface PostgresBaseDatabase extends BasicDatabase {
}
