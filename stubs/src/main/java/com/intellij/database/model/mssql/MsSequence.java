// Stand-in for the database meta-model: a SQL Server sequence.
package com.intellij.database.model.mssql;

public interface MsSequence extends com.intellij.database.model.basic.BasicSequence {
}
