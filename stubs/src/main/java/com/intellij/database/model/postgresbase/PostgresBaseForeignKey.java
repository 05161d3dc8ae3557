// Stand-in for the database meta-model: a PostgreSQL-like foreign key.
package com.intellij.database.model.postgresbase;

import com.intellij.database.model.basic.BasicForeignKey;

public interface PostgresBaseForeignKey extends BasicForeignKey, PostgresBaseConstraint {
}
