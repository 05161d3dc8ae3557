// Stand-in for the DML script generators: task builders.
package com.intellij.database.script.generator.dml;

public final class DmlTaskKt {
  private DmlTaskKt() {
  }

  public static ValuesWhereClauseTask.Builder whereClause(ValuesWhereClause clause) {
    return new ValuesWhereClauseTask.Builder(clause);
  }
}
