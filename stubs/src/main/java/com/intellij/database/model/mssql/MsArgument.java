// Stand-in for the database meta-model: an argument of a SQL Server routine.
package com.intellij.database.model.mssql;

public interface MsArgument extends com.intellij.database.model.basic.BasicElement {
}
