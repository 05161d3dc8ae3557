// Stand-in for the database meta-model: a SQL Server check constraint.
package com.intellij.database.model.mssql;

public interface MsCheck extends com.intellij.database.model.basic.BasicCheck {
}
