// Stand-in for the database meta-model: a PostgreSQL-like primary or unique key.
package com.intellij.database.model.postgresbase;

import com.intellij.database.model.basic.BasicKey;

public interface PostgresBaseKey extends BasicKey, PostgresBaseConstraint {
}
