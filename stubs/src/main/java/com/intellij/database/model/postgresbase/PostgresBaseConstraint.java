// Stand-in for the database meta-model: a PostgreSQL-like constraint.
package com.intellij.database.model.postgresbase;

import com.intellij.database.model.basic.BasicConstraint;

public interface PostgresBaseConstraint extends BasicConstraint {
}
