// Stand-in for the database tools' driver settings: a JDBC driver a data source uses.
package com.intellij.database.dataSource;

public interface DatabaseDriver {
}
