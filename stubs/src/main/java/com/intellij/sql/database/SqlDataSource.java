// Stand-in for the SQL plug-in: a data source made of DDL files.
package com.intellij.sql.database;

import com.intellij.database.model.DatabaseSystem;

public interface SqlDataSource extends DatabaseSystem {
}
